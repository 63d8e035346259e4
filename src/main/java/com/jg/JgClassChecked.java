package com.jg;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** A code-review mark: who checked the class, when, and for what. */
@Retention(RetentionPolicy.SOURCE)
public @interface JgClassChecked {
    int author();

    String fComment() default "";

    String lastDate() default "";

    int reviewer();

    EType[] vComment() default {};
}
