/*
 * Reads a channel marker stored at the very end of the installed APK file and keeps it in one
 * process-wide instance. The constructor does all file reading once: a trailing tag, then a length
 * byte, then a fixed-layout block checked by checkCommentFormat and unpacked by readRealComment.
 * isValid and getCommentContent only return what was found.
 */
package com.valrovan.sdk.logic;

import android.content.Context;

import com.valrovan.sdk.util.AndroidUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CommentManager {

    private static final String TAG = "CommentManager";

    private static CommentManager sInstance;
    /**
     * Stays false, with mRealComment left empty, when the source path is null, the tag or layout
     * does not match, or any read throws.
     */
    private boolean mCommentValid = false;
    private String mRealComment = "";

    /**
     * 读取当前apk包的注释,初始化注释对象
     *
     * @param context 上下文
     */
    private CommentManager(Context context) {
        if (null == AndroidUtil.getSourceDir(context)) {
            return;
        }
        RandomAccessFile raf = null;
        try {

            File f = new File(AndroidUtil.getSourceDir(context));
            raf = new RandomAccessFile(f, "r");

            byte[] id = new byte[3];
            // 后3个字节应是标识
            raf.seek(raf.length() - 3);
            raf.readFully(id);
            if (COMMENT_TAG.equals(new String(id))) {
                // 接着读标识码回退的位数
                raf.seek(raf.length() - 3 - 1);
                byte lenByte = raf.readByte();
                // Block layout from the file end: 3 tag bytes, the length byte, one closing byte,
                // the payload, then 5 header bytes, so the block is payload plus 10 bytes.
                // Example: length byte 6 reads the last 16 bytes, with the payload at indices 5 to
                // 10.
                int lengthInt = lenByte;
                // 回到可能包含真实注释关键key的地方
                byte[] stash = new byte[10 + lengthInt];
                raf.seek(raf.length() - stash.length);
                raf.readFully(stash);
                // 再读一个字节,应与stash长度一致
                raf.seek(raf.length() - stash.length - 2);
                byte stashLength = raf.readByte();

                if (checkCommentFormat(stash, stashLength)) {
                    mRealComment = readRealComment(stash, lengthInt);
                    mCommentValid = true;
                } else {
                    mCommentValid = false;
                }
            } else {
                mCommentValid = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCommentValid = false;
        } finally {
            try {
                if (null != raf) {
                    raf.close();
                }
            } catch (IOException e1) {
            }
        }
    }

    public static CommentManager getInstance(Context context) {
        // Built on the first call only; the Context passed on later calls is ignored.
        if (null == sInstance) {
            sInstance = new CommentManager(context);
        }
        return sInstance;
    }

    /**
     * 检查标签是否正确有效
     *
     * @return 标签是否正确实效
     */
    public boolean isValid() {
        return mCommentValid;
    }

    /**
     * 获取实际注释对象
     *
     * @return 实际注释对象
     */
    public String getCommentContent() {
        return mRealComment;
    }

    /**
     * 校验注释格式是否正确
     *
     * @return 格式是否正确
     */
    private boolean checkCommentFormat(byte[] stash, int stashLen) {
        if (stash.length != stashLen) {
            return false;
        }
        return stash[0] == 0x00 && stash[1] == 0x40 && stash[2] == 0x6c
                && stash[3] == 0x6e && stash[4] == 0x7b
                && stash[stash.length - 5] == 0x7d;
    }

    /**
     * 读取渠道标识码
     *
     * @return 实际注释对象
     */
    private String readRealComment(byte[] stash, int length) {

        byte[] buf = new byte[length];
        System.arraycopy(stash, 5, buf, 0, buf.length);
        return new String(buf);
    }

    public static final String COMMENT_TAG = "@ln";

}
