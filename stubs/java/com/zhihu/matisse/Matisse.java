/*
 * Stand-in for the Matisse picture picker (com.zhihu.matisse.Matisse), which no registry serves
 * here. from(Activity).choose(...) starts the chain; the picking itself is done by the system's
 * picker (see SelectionCreator), and obtainResult reads the picked Uris from its answer, at most
 * maxSelectable of them (the system picker itself sets no limit).
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    final Activity mActivity;
    static int sMaxSelectable = 1;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /**
     * @return 选中图片的 Uri（多选时取自 ClipData）
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && i < sMaxSelectable; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }
}
