/*
 * Stand-in for android-pdfview (com.joanzapata.pdfview.PDFView), which no registry serves here.
 * It renders no PDF: fromFile(File).defaultPage(int).load() keeps the file and page, and the view
 * draws a plain white page with the file's name on it.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File mFile;
    private int mPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * Paints only a light grey background and a white page with the file's name, where
     * android-pdfview renders the PDF's pages; the stored page number is never shown.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        if (mFile == null) {
            return;
        }
        float margin = 16 * getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(margin, margin, getWidth() - margin, getHeight() - margin, mPaint);
        mPaint.setColor(Color.BLACK);
        canvas.drawText(mFile.getName(), margin * 2, margin * 2 + mPaint.getTextSize(), mPaint);
    }

    public class Configurator {
        private final File mConfFile;
        private int mDefaultPage;

        private Configurator(File file) {
            mConfFile = file;
        }

        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        public void load() {
            mFile = mConfFile;
            mPage = mDefaultPage;
            invalidate();
        }
    }
}
