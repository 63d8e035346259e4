package app.glide.file;

import com.bumptech.glide.load.engine.s_2;

import java.io.File;

import load.Options;
import load.ResourceDecoder;

/**
 * Hands a file on as a resource without decoding it.
 */
public class FileDecoder implements ResourceDecoder {

    @Override
    public boolean handles(Object source, Options options) {
        return handlesFile((File) source, options);
    }

    @Override
    public s_2 decode(Object source, int w, int h, Options options) {
        return decodeFile((File) source, w, h, options);
    }

    public s_2 decodeFile(File model, int w, int h, Options options) {
        return new FileResource(model);
    }

    public boolean handlesFile(File model, Options options) {
        return true;
    }
}
