// Stand-in for the joanzapata PDF viewer (not served by any registry): a renderer, so a plain
// stand-in. It keeps the file it is given and, once loaded, shows the file's name.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.File;

public class PDFView extends TextView {
    private File file;
    private boolean swipe;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public File getFile() {
        return file;
    }

    public class Configurator {
        private final File file;
        private boolean enableSwipe;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public void load() {
            PDFView.this.file = file;
            PDFView.this.swipe = enableSwipe;
            setText(file.getName());
        }
    }
}
