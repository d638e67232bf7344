/*
 * Collects a feedback message, an optional phone number and up to three pictures, then sends them
 * to the server in two stages. Pictures come from the Matisse picker or the system camera through
 * a bottom sheet dialog and are kept as Uris in mImageList, which the grid adapter shows. On send,
 * prepareFeedback reads every Uri into a multipart part, and uploadImg posts the parts one at a
 * time. The Handler chains each successful upload to the next one while the returned addresses
 * collect in feedBackImg. When the last picture is done, or when there are none, requestFeedback
 * posts the text with the joined addresses and closes the screen on success.
 */
package com.dz.financing.activity.more;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.adapter.more.ImageAdapter;
import com.dz.financing.api.more.FeedbackAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.more.FeedbackModel;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackActivity extends BaseSwipeActivity {
    private Toolbar mToolbar;

    private EditText mEtMsg;
    private EditText mTel;
    private TextView mBtnSend;
    //获取反馈的实体类
    private FeedbackModel mModelFeedback;
    //上传图片(得到图片地址，并拼接地址)
    private StringBuilder feedBackImg  =  new StringBuilder();
    //圆形加载框
    private ProgressDialog progressDialog;
    private Dialog mDialogPic;
    private View mViewDialog;
    private TextView mTvAlbum;
    private TextView mTvCamera;
    private TextView mTvCancel;
    /**
     * Camera output file set by openCamera; its Uri is kept in uri so onActivityResult can add the
     * picture once the camera returns.
     */
    private File file;
    private ImageAdapter adapter;
    private Uri uri;//拍照的Uri
    /**
     * Uris of the pictures chosen so far, in the order picked; the album picker caps new choices
     * at three minus this size, and the adapter is handed this same list after each change.
     */
    List<Uri> mImageList;
    private TextView mTvLength;

    private RecyclerView mRvImages;
    /**
     * Multipart parts rebuilt on each send, one per entry of mImageList at the same index; the
     * Handler uses that index to find the next part to upload.
     */
    private ArrayList<MultipartBody.Part> photos;
    private String tempCameraFilePath;
    /**
     * Request codes that let onActivityResult tell a picker result from a camera result.
     */
    private static final int REQUEST_CODE_CHOOSE = 0x11;
    private static final int REQUEST_CODE_CAMERA = 0x33;

    /**
     * 意见点击监听
     * */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener(){
        @Override
        public void onNoDoubleClick(View view) {
            // An empty message is refused before the dialog opens or any picture is read or
            // uploaded.
            if(view == mBtnSend){
                if(!TextUtils.isEmpty(mEtMsg.getText().toString())){
                    prepareFeedback();
                }else {
                    Toast.makeText(FeedbackActivity.this, "意见不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    //回调用来上传所有的图片
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the index of the picture just uploaded. With three parts, index 0
            // succeeding sends 0, and 3 > 1, so index 1 is uploaded next. After index 2 sends 2,
            // the test 3 > 3 fails and the text is submitted.
            if (photos.size() > msg.what + 1) {
                uploadImg(photos.get(msg.what + 1), msg.what + 1);
            } else {
                progressDialog.setMessage("上传成功");
                requestFeedback();

            }
        }
    };

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {

        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_feedback);

        mEtMsg = (EditText)findViewById(R.id.et_feedback_content);
        mTel = (EditText)findViewById(R.id.et_feedback_tel);
        mBtnSend = (TextView)findViewById(R.id.btn_feedback_send);
        mRvImages = (RecyclerView) findViewById(R.id.rv_img);
        mTvLength = (TextView) findViewById(R.id.tv_text_length);

        mImageList = new ArrayList<>();
        // Three columns for the picture grid.
        mRvImages.setLayoutManager(new GridLayoutManager(FeedbackActivity.this, 3));
        mRvImages.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // One spinner dialog is reused for every send; prepareFeedback shows it and each failure
        // or final reply dismisses it.
        progressDialog = new ProgressDialog(this,ProgressDialog.STYLE_SPINNER);
        adapter = new ImageAdapter(FeedbackActivity.this);
        mRvImages.setAdapter(adapter);
        adapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void addImage(View view, int position) {
                // The dialog is built lazily and rebuilt after Cancel, which drops it; Album and
                // Camera only dismiss it, so the same instance is shown again.
                if(mDialogPic==null){
                    initDialog();
                }
                mDialogPic.show();
            }
        });
    }

    /**
     * 类描述：  初始化评论设置图片点击图片源选择dialog
     */
    private void initDialog() {
        // 加载自定义的dialog布局
        mDialogPic = new Dialog(this, R.style.ActionSheetDialogStyle);
        mViewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_pic_type, null);
        mTvAlbum = mViewDialog.findViewById(R.id.tv_dialog_pic_album);
        mTvCamera = mViewDialog.findViewById(R.id.tv_dialog_pic_camera);
        mTvCancel = mViewDialog.findViewById(R.id.btn_dialog_pic_cancel);

        mDialogPic.setContentView(mViewDialog);
        // Outside taps don't close the sheet, so it closes only through one of its three buttons.
        mDialogPic.setCanceledOnTouchOutside(false);

        Window window = mDialogPic.getWindow();
        // Bottom gravity and full width make the dialog sit as an action sheet along the screen's
        // lower edge.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);


        /**
         * 选择系统相册
         */
        mTvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogPic.dismiss();
                // Returns through onActivityResult with REQUEST_CODE_CHOOSE; the limit keeps the
                // total at three, so with one picture held only two more can be picked.
                Matisse.from(FeedbackActivity.this)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))//图片类型
                        .countable(true)
                        .theme(R.style.Matisse_Zhihu)
                        .maxSelectable(3 - mImageList.size())//选择张数
                        .restrictOrientation(Configuration.ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new PicassoEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
            }
        });

        /**
         * 调起相机拍照
         */
        mTvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogPic.dismiss();
                openCamera();
            }
        });

        /**
         * 取消
         */
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogPic != null) {
                    mDialogPic.dismiss();
                    // Clearing the reference makes the next tap on the add item call initDialog
                    // again.
                    mDialogPic = null;
                }
            }
        });
    }

    /**
     * 调起相机拍照
     */
    private void takePhoto() {
        // Builds a time-stamped file path in a folder on external storage and keeps it in
        // tempCameraFilePath.
        tempCameraFilePath = Environment.getExternalStorageDirectory() + "/xinge/" + System.currentTimeMillis() + ".jpg";
        File file = new File(tempCameraFilePath);

        if (!file.exists()) {
            // Only the parent folder is created; the camera app writes the file itself through the
            // output Uri.
            file.getParentFile().mkdirs();
        }

        Uri fileUri = Uri.fromFile(new File(tempCameraFilePath));
        if (Build.VERSION.SDK_INT > 23){
            fileUri = FileProvider.getUriForFile(FeedbackActivity.this, "com.puyue.www.xinge.provider", file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 调取系统相机
     */
    private void openCamera() {
        // The time-stamped name gives each photo its own file, so earlier shots in mImageList keep
        // their content.
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/xinge/"+System.currentTimeMillis()+".jpg");
        if(!file.exists()){
            file.getParentFile().mkdirs();
        }
        uri = Uri.fromFile(file);
        //兼容版本处理
        if (Build.VERSION.SDK_INT > 23){
            uri = FileProvider.getUriForFile(FeedbackActivity.this, "com.puyue.www.xinge.provider", file);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Grants the camera app access to the content Uri given in EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With EXTRA_OUTPUT the camera writes the full picture to the file and returns no bitmap,
        // so onActivityResult adds the saved uri rather than reading data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });

        /**
         * InputFilter 输入框功能设置
         *  设置字符输入个数限制
         */
        InputFilter[] filters = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // source is the text being inserted and dest the current text; a combined
                        // length over 150 is refused by returning an empty string, otherwise
                        // source is kept and the counter shows what is left.
                        if(source.length() + dest.length() <= 150) {
                            Log.e("FeedbackActivity", "filter(FeedbackActivity.java:268)--> " + start + "-" + end + "-" + dstart + "-" + dend);
                            Log.e("FeedbackActivity", "filter(FeedbackActivity.java:266)--> if " + " 150-(" + source.length() + " + " + dest.length() + ") = " + (150 - (source.length() + dest.length())));
                            // When the edit replaces a selection, its dend - dstart characters go
                            // away, so they are added back. With 100 characters, 10 selected and 5
                            // typed, the counter shows 150 - 105 + 10 = 55 rather than 45.
                            if (dstart < dend)
                                mTvLength.setText(String.valueOf(150 - (source.length() + dest.length()) + dend - dstart));
                            else
                                mTvLength.setText(String.valueOf(150 - (source.length() + dest.length())));
                        } else {
                            Toast.makeText(mContext,"超出长度",Toast.LENGTH_SHORT).show();
                            source = "";
                        }
                        return source;
                    }
                }};
        mEtMsg.setFilters(filters);
    }

    @Override
    public void setClickEvent() {
        mBtnSend.setOnClickListener(noDoubleClickListener);
    }

    /**
     * 发表意见前的判断方法和上传图片
     */
    private void prepareFeedback() {
        // The user can't dismiss the dialog while the upload chain runs, so only the reply
        // handlers close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Clears addresses left from an earlier failed attempt so a retry doesn't send them twice.
        feedBackImg.setLength(0);
        if(mImageList.size()>0){
            progressDialog.setMessage("正在上传图片");
            photos = new ArrayList<>();
            for (int i = 0; i < mImageList.size(); i++) {
                // Reads the picture through the ContentResolver, which opens the picker's and the
                // camera's Uris alike (neither needs a DATA column).
                byte[] bytes;
                try (InputStream in = getContentResolver().openInputStream(mImageList.get(i))) {
                    bytes = IOUtils.toByteArray(in);
                } catch (IOException e) {
                    // One unreadable picture stops the whole send before anything is uploaded.
                    progressDialog.dismiss();
                    Toast.makeText(mContext, "读取图片失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                //添加图片
                RequestBody photo = RequestBody.create(MediaType.parse("image/png"), bytes);
                // Every image goes under the same form field, "feedBackImg", named by the last
                // segment of its Uri.
                MultipartBody.Part part = MultipartBody.Part.createFormData("feedBackImg", mImageList.get(i).getLastPathSegment(), photo);
                photos.add(part);
            }
            // Only the first upload starts here; the Handler starts each later one after the
            // previous one succeeds.
            uploadImg(photos.get(0), 0);//从第一张开始上传
        }else{
            progressDialog.setMessage("正在提交评价");
            // With no pictures feedBackImg stays empty and the text is submitted directly.
            requestFeedback();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_CHOOSE == requestCode && resultCode == RESULT_OK) {
            // Picker Uris are appended to those already held, so pictures from several rounds add
            // up.
            mImageList.addAll(Matisse.obtainResult(data));
            adapter.setImages(mImageList);
        }else  if (REQUEST_CODE_CAMERA == requestCode && resultCode == RESULT_OK) {
            // uri is the output Uri set by the last openCamera call.
            mImageList.add(uri);
            adapter.setImages(mImageList);
        }
    }

    /**
     * 压缩图片的参数
     *
     * @param size
     * @return
     */
    private BitmapFactory.Options getBitmapOption(final int size) {
        // The returned options make the decoder sample by the given factor; a size of 2 decodes at
        // half width and half height, a quarter of the pixels, and inPurgeable lets older Android
        // versions reclaim the pixel memory.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = size;
        return options;
    }

    /**
     * 依次上传图片，并拼接返回的图片地址
     *
     * @param photo ,count
     */
    public void uploadImg(final MultipartBody.Part photo, final int count) {
        // The request runs on the IO scheduler and its reply is handled on the main thread, where
        // the dialog and Handler are touched.
        FeedbackAPI.uploadImg(mContext, photo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FeedbackModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any failure ends the chain here. Only errors whose text contains "server_update"
                // show a toast; others just close the dialog.
                progressDialog.dismiss();
                //服务器报错
                if(e.toString().contains("server_update")){
                    Toast.makeText(mContext,getResources().getString(R.string.toast_server_error),Toast.LENGTH_SHORT).show();}
            }

            @Override
            public void onNext(FeedbackModel feedbackModel) {
                mModelFeedback = feedbackModel;
                if(mModelFeedback.bizSucc){
                    // Each address is followed by a comma, so two pictures give "a,b," with a
                    // trailing comma, and requestFeedback sends that string unchanged.
                    feedBackImg.append(mModelFeedback.obj+",");
                    // count is the index just finished; the Handler decides whether to upload the
                    // next part or submit the text.
                    handler.sendEmptyMessage(count);
                }else {
                    progressDialog.dismiss();
                    Toast.makeText(FeedbackActivity.this,mModelFeedback.errMsg,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 发表评论
     */
    private void requestFeedback() {

        progressDialog.setMessage("正在提交评价");
        // The network check sits here rather than in prepareFeedback, so any pictures have already
        // been uploaded when it runs.
        if(!NetWorkHelper.isNetworkAvailable(mContext)){
            progressDialog.dismiss();
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        }else {
            FeedbackAPI.requestFeedback(mContext,
                    mEtMsg.getText().toString(),
                    TextUtils.isEmpty(mTel.getText().toString()) ? "" : mTel.getText().toString(),
                    TextUtils.isEmpty(feedBackImg.toString()) ? "" : feedBackImg.toString())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FeedbackModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    progressDialog.dismiss();
                    //服务器报错信息
                    if(e.toString().contains("server_update")){
                        Toast.makeText(mContext,getResources().getString(R.string.toast_server_error),Toast.LENGTH_SHORT).show();}

                }

                @Override
                public void onNext(FeedbackModel feedbackModel) {
                    // The dialog closes on any reply; only a business success leads to
                    // updateFeedback and finish.
                    progressDialog.dismiss();
                    mModelFeedback = feedbackModel;
                    if(mModelFeedback.bizSucc){
                        updateFeedback();
                    }else {
                        Toast.makeText(FeedbackActivity.this,mModelFeedback.errMsg,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    /**
     * 提交成功后提示并关闭页面
     */
    private void updateFeedback() {

        Toast.makeText(this,"您的反馈已经成功发送!", Toast.LENGTH_SHORT).show();
        // Finishing returns to the previous screen, and the typed text and picked pictures go with
        // the activity.
        finish();
    }
}
