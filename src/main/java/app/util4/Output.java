/*
 * Adapts an Appendable into a chainable writer with three append forms. wrap picks a direct
 * StringBuilder adapter, whose appends raise no IOException, or a general adapter that routes each
 * call through execute so any IOException surfaces as jsoup's unchecked SerializationException.
 * Each append returns the adapter itself.
 */
package app.util4;

import java.io.IOException;

import org.jsoup.SerializationException;

public abstract class Output {
    public static Output wrap(Appendable appendable) {
        // StringBuilder is final, so this test matches exactly that class.
        return appendable instanceof StringBuilder
                ? new StringBuilderOutput((StringBuilder) appendable) :
                new AppendableOutput(appendable);
    }

    public abstract Output append(char[] buffer, int start, int count);

    public abstract Output append(char c);

    public abstract Output append(CharSequence charSequence);

    static final class StringBuilderOutput extends Output {

        private final StringBuilder builder;

        private StringBuilderOutput(StringBuilder stringBuilder) {
            builder = stringBuilder;
        }

        @Override
        public Output append(char[] buffer, int start, int count) {
            builder.append(buffer, start, count);
            return this;
        }

        /**
         * The covariant return type lets callers keep chaining on the subclass.
         */
        @Override
        public StringBuilderOutput append(char c) {
            builder.append(c);
            return this;
        }

        @Override
        public StringBuilderOutput append(CharSequence charSequence) {
            builder.append(charSequence);
            return this;
        }

        @Override
        public String toString() {
            return builder.toString();
        }
    }

    static final class AppendableOutput extends Output {

        private final Appendable appendable;

        private AppendableOutput(Appendable appendable) {
            this.appendable = appendable;
        }

        /**
         * Needed because Runnable cannot throw the checked IOException.
         */
        private interface Action {
            void run() throws IOException;
        }

        // Rethrows I/O failures unchecked.
        private AppendableOutput execute(AppendableOutput.Action action) {
            try {
                action.run();
            } catch (IOException exception) {
                throw new SerializationException(exception);
            }

            return this;
        }

        @Override
        public Output append(char[] buffer, int start, int count) {
            // Appendable has no char[] overload, so the range is copied into a String: buffer
            // "hello", start 1, count 3 appends "ell".
            return execute(() -> appendable.append(new String(buffer, start, count)));
        }

        @Override
        public AppendableOutput append(char c) {
            return execute(() -> appendable.append(c));
        }

        @Override
        public AppendableOutput append(CharSequence charSequence) {
            return execute(() -> appendable.append(charSequence));
        }

    }
}
