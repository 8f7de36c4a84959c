/*
 * Dialog-styled screen that shows the name and size from the intent extras. Its download button
 * fetches the url extra with OkGo into a file, and progress drives the bar. On success the file is
 * exposed through the FileProvider authority, handed to a package installer view intent, and the
 * screen closes. On failure the button is re-enabled so the user can retry.
 */
package com.app.qtask.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.qtask.R;
import com.app.qtask.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * 下载弹窗：显示文件名和大小，下载后打开文件
 */
public class DownloadDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_dialog);
        String url = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_size)).setText(getIntent().getStringExtra("size"));
        ProgressBar progressBar = findViewById(R.id.pb_download);
        Button downloadButton = findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(v -> {
            // Disabled so repeated taps cannot start parallel downloads. Only onError turns it
            // back on.
            downloadButton.setEnabled(false);
            OkGo.<File>get(url)
                    .tag(this)
                    .execute(new FileCallback() {
                        @Override
                        public void onSuccess(Response<File> response) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The app that receives the content Uri can read it only with this
                            // grant.
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri contentUri = FileProvider.getUriForFile(DownloadDialogActivity.this, "com.app.qtask.provider", response.body());
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onError(Response<File> response) {
                            downloadButton.setEnabled(true);
                            ToastUtil.Short(DownloadDialogActivity.this, "下载失败");
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                            // fraction runs from 0 to 1, so 0.42 becomes 42 on a 0 to 100 scale.
                            progressBar.setProgress((int) (progress.fraction * 100));
                        }
                    });
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the dialog animations replace the default ones on every
        // close path: cancel, back, or launching the installer.
        overridePendingTransition(R.anim.anim_activity_dialog_enter, R.anim.anim_activity_dialog_exit);
    }
}
