/*
 * Passes a File source through as a resource without reading it: the untyped handles and decode
 * entry points cast the source to File and delegate to typed methods, which accept any file and
 * wrap it in a FileResource.
 */
package app.glide.file;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

/**
 * Hands a file on as a resource without decoding it.
 */
public class FileDecoder implements ResourceDecoder {

    @Override
    public boolean handles(Object source, Options options) {
        return handlesFile((File) source, options);
    }

    @Override
    public Resource decode(Object source, int w, int h, Options options) {
        return decodeFile((File) source, w, h, options);
    }

    public Resource decodeFile(File model, int w, int h, Options options) {
        return new FileResource(model);
    }

    public boolean handlesFile(File model, Options options) {
        // No file or option is ever rejected, so only the File cast in handles can fail.
        return true;
    }
}
