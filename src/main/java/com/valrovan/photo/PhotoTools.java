/*
 * An Activity that gets a picture for a Unity scene, crops it through the system crop screen and
 * saves it as a PNG. onCreate reads the "type" extra and starts either the camera, which writes
 * temp.jpg on external storage, or the image picker. onActivityResult hands the camera file or the
 * picked image to startPhotoZoom, whose crop writes crop.jpg. When that result returns, SaveBitmap
 * resizes the picture, writes image.png into the app's external files folder and sends its name to
 * Unity. photoType, set once in onCreate, steers both the crop ratio and the resize.
 */
package com.valrovan.photo;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 剪裁公用基础类
 */
public class PhotoTools extends Activity {
    //拍照图片保存路径
    public static final String DATA_URL = "/data/data/";
    //拍照图片保存文件名称
    public static final String FILE_NAME = "image.png";
    //拍照方式的标识
    public static final int NONE = 0;
    /**
     * Request codes: the camera returns with 1, the picker with 2 and the crop screen with 3, and
     * onActivityResult tells the steps apart by them.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * "takePhoto" opens the camera and any other value opens the picker. "gdPhoto" selects the
     * capped resize, and also the 0.1 by 0.1 crop ratio outside the model-specific case; other
     * types get 1 by 1 and a 300 by 300 output.
     */
    private String photoType;
    private static final int MAX_IMAGE_SIZE = 1024;// 如果Bitmap的宽度或高度超过这个值则限制图片大小
    ImageView imageView = null;

    Intent intent;
    /**
     * Camera output Uri for temp.jpg: a content Uri on API 24 and up, a file Uri below.
     */
    Uri pictureUri;

    //压缩图片的方法
    public static Bitmap compressImage(Bitmap image) {
        // Encodes at quality 100, then re-encodes at 90, 80 and down to 0 while the result is over
        // 50 KB. The size uses integer division, so 52,000 bytes counts as 50 and already stops
        // the loop. The final bytes are decoded into a new Bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while (baos.toByteArray().length / 1024 > 50 && options >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        Log.e("压缩后大小", "" + baos.toByteArray().length / 1024);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);

    }


    /**
     * 通过内容查询获取文件path的方法
     *
     * @param uri       查询的uri
     * @param selection 查询条件
     * @return 文件路径
     */
    private static String getImagePath(Context context, Uri uri, String selection) {
        String path = null;
        // Returns the DATA column of the first row, or null when the query gives no cursor or no
        // rows.
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 用于获取uri的兼容方法
     *
     * @param data 相册返回的数据
     * @return 图片uri
     */
    private static Uri getImageUri(Context context, Intent data, String packageName) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id has the form "image:42", so the part after the colon is the
                // row id and the selection becomes _id=42.
                String id = docId.split(":")[1];// 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()) && TextUtils.isDigitsOnly(docId)) {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imagePath = getImagePath(context, contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的Uri
            imagePath = getImagePath(context, uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是file类型的Uri，直接获取图片路径即可
            imagePath = uri.getPath();
        }
        if (imagePath == null) {
            // No file path for this provider (e.g. external storage, or a download id that is not a number): the crop reads the Uri itself
            return uri;
        }
        File picture = new File(imagePath);

        // A found path is wrapped again: on API 24 and up as a FileProvider content Uri with
        // packageName as the authority, below that as a file Uri.
        uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, packageName, picture) : Uri.fromFile(picture);
        return uri;

    }

    /**
     * 获取当前包名字
     *
     * @param context
     * @return
     */
    private static String getPackageName(Context context) {
        // Returns null when the package manager lookup fails; callers pass the result on as the
        // FileProvider authority.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    //判断是否是模拟器
    public static Boolean notHasLightSensorManager(Context context) {
        // Returns true when the device has no light sensor; onCreate uses this to refuse the
        // camera.
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (sensor == null) {
            return true;
        } else {
            return false;
        }
    }


    //把图片变成规定的大小
    public static Bitmap toBigZoom(Bitmap bitmap, float shortSide, float longSide) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float changeW;
        float changeH;
        // Scales to an exact size without keeping the ratio. A picture at least as wide as high
        // gets longSide as its width, and a taller one gets shortSide. For example, 600 by 400
        // with both sides 300 gives factors 0.5 and 0.75 and a 300 by 300 result.
        if ((float) width / (float) height >= 1.00f) {
            changeW = longSide / width;
            changeH = shortSide / height;
        } else {
            changeW = shortSide / width;
            changeH = longSide / height;
        }
        Matrix mat = new Matrix();
        mat.postScale(changeW, changeH);//长和宽放大缩小的比例
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, mat, true);
        return bitmap;
    }

    //把来源文件规定到规定大小
    public static Bitmap toGDSizeZoom(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int x = width;
        int y = height;
        // Keeps the ratio and caps the longer side at 1024; pictures within 1024 by 1024 keep
        // their size. For example, 2048 by 1536 gives ratio 0.75 and so 1024 by 768, while an
        // oversized square takes the else branch and becomes 1024 by 1024.
        if (width > MAX_IMAGE_SIZE || height > MAX_IMAGE_SIZE) {
            if (width > height) {
                // 縮放比
                float ratio = height / (float) width;
                y = Math.round(ratio * MAX_IMAGE_SIZE);
                x = MAX_IMAGE_SIZE;
            } else {
                // 縮放比
                float ratio = width / (float) height;
                y = MAX_IMAGE_SIZE;
                x = Math.round(ratio * MAX_IMAGE_SIZE);
            }
        }
        Log.e("修改后大小", "--x--y--" + x + "--" + y);
        bitmap = Bitmap.createScaledBitmap(bitmap, x, y, true);
        return bitmap;
    }

    /**
     * Reads the cropped picture, resizes it by photoType, writes it as image.png and sends that
     * name to the Unity object "MainScritp" through getPhoto_Callback. A failure to open or decode
     * the input, or to create the output, closes the Activity without a message to Unity. An
     * IOException from closing the input goes to the caller.
     */
    public void SaveBitmap(Uri path) throws IOException {
        Bitmap bm = null;
        try {
            InputStream in = getContentResolver().openInputStream(path);
            bm = BitmapFactory.decodeStream(in);
            in.close();
            if (bm != null) {
                if (photoType.equals("gdPhoto")) {
                    bm = toGDSizeZoom(bm);
                    compressImage(bm);
                } else {
                    //把图片变成规定的大小
                    bm = toBigZoom(bm, 300.0f, 300.0f);

                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bm == null) {
            // No cropped picture was read: the screen closes as when the crop is cancelled
            finish();
            return;
        }

        Log.d("Unity", "SaveBitmap SaveImage");

        FileOutputStream out = null;
        //保存到应用外部私有目录
        String dirPath = "/mnt/sdcard/Android/data/" + this.getPackageManager().getNameForUid(Binder.getCallingUid()) + "/files";
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {//文件夹不存在就创建文件夹 （递归创建）
                dir.mkdirs();
            }
            out = new FileOutputStream(dirPath + "/" + FILE_NAME);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            finish();
            return;
        }

        Log.d("Unity", "SaveBitmap CompressImage");
        // 把位图输出到指定的文件中
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {

            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d("Unity", "SaveBitmap SendMessage");
        UnityPlayer.UnitySendMessage("MainScritp", "getPhoto_Callback", FILE_NAME);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("Unity", "PhotoTools onActivityResult");
        // NONE is 0, the same value as RESULT_CANCELED, so backing out of the camera, picker or
        // crop closes the Activity.
        if (resultCode == NONE) {

            Log.d("Unity", "onActivityResult NONE");
            finish();
            return;
        }

        // 拍照
        if (requestCode == PHOTOHRAPH) {

            Log.d("Unity", "onActivityResult PHOTOHRAPH");
            // 设置文件保存路径
            String imagePath = String.valueOf(Environment.getExternalStorageDirectory());
            File picture = new File(imagePath + "/temp.jpg");
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    //兼容android7.0 使用共享文件的形式
                    FileProvider.getUriForFile(this, getPackageName(this), picture) : Uri.fromFile(picture);//从文件中创建uri
            startPhotoZoom(uri);

        }
        // 读取相册缩放图片（结果）
        if (requestCode == PHOTORESOULT) {

            Log.d("Unity", "onActivityResult PHOTORESOULT");
            // The crop writes to crop.jpg through EXTRA_OUTPUT with return-data false, so the
            // picture is read from that file rather than from data.
            Uri cropUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop.jpg"));
            if (cropUri != null) {

                try {
                    SaveBitmap(cropUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // 读取相册缩放图片（缩放）
        if (data != null && requestCode == PHOTOZOOM) {

            Log.d("Unity", "onActivityResult PHOTOZOOM");
            startPhotoZoom(getImageUri(this, data, getPackageName(this)));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The "type" extra must be present, because photoType.equals is called on it here and
        // later.
        photoType = getIntent().getStringExtra("type");

        //拍照申请
        if (photoType.equals("takePhoto")) {

            Log.d("Unity", "PhotoTools takePhoto");

            // Without a light sensor the Activity shows a toast and closes without starting the
            // camera.
            if (notHasLightSensorManager(this)) {

                Log.d("Unity", "PhotoTools takePhoto99999999999999999");
                Toast.makeText(this, "模拟器无法调用相机", Toast.LENGTH_SHORT).show();
                finish();

            } else {

                Log.d("Unity", "PhotoTools takePhoto2222222222222");
                // 设置文件保存路径这里放在跟目录下

                File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                    Log.d("Unity", "PhotoTools takePhoto3333333333333333");
                    intent = new Intent("android.media.action.IMAGE_CAPTURE");

                    Log.d("Unity", "PhotoTools takePhoto444444444444444");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Log.d("Unity", "PhotoTools takePhoto55555555555555555");
                    pictureUri = FileProvider.getUriForFile(PhotoTools.this, getPackageName(this), file);//通过FileProvider创建一个content类型的Uri（android 7.0需要这样的方法跨应用访问）
                } else {
                    Log.d("Unity", "PhotoTools takePhoto6666666666666666666666");
                    intent = new Intent("android.media.action.IMAGE_CAPTURE");

                    pictureUri = Uri.fromFile(file);
                }
                Log.d("Unity", "PhotoTools takePhoto777777777777777777777");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);

                Log.d("Unity", "PhotoTools takePhoto888888888888888888888");
                startActivityForResult(intent, PHOTOHRAPH);
            }

        } else {

            Log.d("Unity", "PhotoTools savePhoto");
            Log.e("photoType", photoType);
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType(IMAGE_UNSPECIFIED);
            startActivityForResult(intent, PHOTOZOOM);

        }

    }

    public void startPhotoZoom(Uri uri) {

        Log.d("Unity", "startPhotoZoom StartZoom");
        // Any earlier crop.jpg is deleted first, so that PHOTORESOULT does not read a file left
        // from an earlier crop.
        File cropFile = new File(Environment.getExternalStorageDirectory(), "crop.jpg");
        try {
            if (cropFile.exists()) {
                cropFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 创建一个uri
        Uri outUri = Uri.fromFile(cropFile);

        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.setDataAndType(uri, "image/*");
        //设置可裁剪
        intent.putExtra("crop", "true");
        //裁剪是截取的大小
        if (Build.MODEL.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            //裁剪是宽高
            if (photoType.equals("gdPhoto")) {
                intent.putExtra("aspectX", 0.1);
                intent.putExtra("aspectY", 0.1);
            } else {
                //裁剪是宽高
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
            }
        }
        //设置缩放
        intent.putExtra("scale", true);
        // With return-data false, the crop result is written only to outUri (crop.jpg), which
        // onActivityResult reads back.
        intent.putExtra("return-data", false);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        //关闭人脸检测
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

}
