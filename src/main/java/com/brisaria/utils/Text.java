/*
 * Static helpers for text: copying a string to the system clipboard with a short confirmation
 * toast, and drawing a TextView's text underlined or struck through by setting its paint flags.
 */
package com.brisaria.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.ClipboardManager;
import android.widget.TextView;
import android.widget.Toast;

public class Text {

    public static void copy(Context context,String content){
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(content);
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 给你传过来的TextView 加下划线
     */
    public static void underline(TextView tv){
        // setFlags replaces every paint flag, so anti-aliasing must be turned back on afterwards,
        // and underline and strike each remove the other.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.getPaint().setAntiAlias(true); //抗锯齿
    }

    /**
     * 给你传过来的TextView 加删除线
     */
    public static void strike(TextView tv){
        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv.getPaint().setAntiAlias(true);
    }
}
