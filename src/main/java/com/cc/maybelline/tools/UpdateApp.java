/*
 * Downloads a new APK and launches the system installer for it. The constructor reads the update
 * mode and URL from an UpdateHandler and starts download() at once. That method shows a progress
 * dialog and copies the file on a background thread, into external storage or the app cache
 * depending on free space. The thread reports the outcome as message codes to handler, which runs
 * on the constructing thread, closes the dialog and then installs, shows an error or leaves the
 * screen. isUpdating is shared by the cancel button, the copy loop and cancelPDialog. mark, set by
 * getPath, tells changeLimits and installStart which location was used.
 */
package com.cc.maybelline.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;

import com.cc.maybelline.RecommendsActivity;
import com.cc.maybelline.handler.UpdateHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 更新应用程序
 *
 */
public class UpdateApp {

    /**
     * Taken from handler.DownloadUrl in the constructor and read only on the download thread.
     */
    private String downloadUrl;

    /**
     * The same name is used in both storage locations, so each download overwrites the previous
     * file.
     */
    private static final String filename = "maybelline.apk";

    private Activity context;
    private ProgressDialog progressDialog;

    /**
     * Shared between the UI thread and the download thread. It is set when a download starts and
     * cleared by the cancel button or cancelPDialog, and the copy loop checks it after each chunk.
     * volatile makes the UI thread's write visible to the loop.
     */
    private volatile boolean isUpdating;
    private boolean forceUpdate;
    private String sdPath;
    // 缓存路径
    private String cachePath;

    /**
     * SUCCESS through TIMEOUT are the codes the download thread posts to handler; every case there
     * closes the progress dialog.
     */
    private static final int SUCCESS = 620;

    private static final int SHORTAGE = 621;

    private static final int ERROE = 622;

    private static final int INTERRUPT = 623;

    private static final int TIMEOUT = 624;

    // 更新apk的存储位置标记
    private int mark;

    /**
     * 更新程序的信息类
     *
     * @param _context
     *            上下文
     * @param handler
     *            封装更新信息的对象
     */
    public UpdateApp(Activity _context, UpdateHandler handler) {
        // Must run on a thread with a Looper, normally the main thread, because the handler field
        // is created during construction and binds to that thread.
        context = _context;
        // sdPath and cachePath both end in "/", which changeLimits relies on when it appends the
        // file name.
        sdPath = Environment.getExternalStorageDirectory().toString() + "/";

        // 设置cache缓存路径
        cachePath = context.getCacheDir().getAbsoluteFile() + "/";

        // forceUpdate has to be known before download(), because showLoadingDialog reads it to
        // decide on a cancel button. A null UpdateStatus throws here.
        if (handler.UpdateStatus.equals("ForceUpdate")) {
            forceUpdate = true;
        }
        downloadUrl = handler.DownloadUrl;
        download();
    }

    /**
     * 下载新版本
     *
     */
    private void download() {

        // Blocks a second concurrent download. The flag is cleared only by cancel or
        // cancelPDialog, so a new download needs one of them to have run.
        if (isUpdating) {
            return;
        }
        isUpdating = true;

        // The dialog is created once and reused on later calls.
        if (progressDialog == null) {
            showLoadingDialog();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        new Thread(new Runnable() {
            private String fileDir;

            public void run() {
                HttpURLConnection conn;
                InputStream is;

                URL url;
                try {
                    url = new URL(downloadUrl);
                    System.out.println("downloadUrl=" + downloadUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // 5000 ms for connecting and for each read; a stalled read throws
                    // SocketTimeoutException, which is reported as TIMEOUT.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // getContentLength gives -1 when the server sends no length, and getPath then
                    // asks for only 99998 free bytes.
                    long fileSize = conn.getContentLength();
                    System.out.println("fileSize=" + fileSize);
                    // null means neither location has room, which is reported as SHORTAGE.
                    fileDir = getPath(fileSize);
                    if (fileDir != null) {
                        is = conn.getInputStream();
                        byte[] buf = new byte[1024];
                        int len;
                        // Permissions on the directory and file are set before the write starts.
                        changeLimits(fileDir);
                        FileOutputStream fos = creatFile(fileDir, filename);
                        // creatFile returns null on IOException, which is reported as ERROE.
                        if (fos != null) {
                            // Copies 1024-byte chunks until end of stream. A cancel is noticed
                            // only after the current chunk, and the partial file is left behind.
                            do {
                                len = is.read(buf);
                                if (len == -1) {
                                    break;
                                } else {
                                    fos.write(buf, 0, len);

                                }
                                System.out.println("len=" + len);
                            } while (isUpdating);

                            fos.flush();
                            if (is != null) {
                                is.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                            // The flag tells the two endings apart: false after the loop means the
                            // user stopped it, true means the stream ended.
                            if (!isUpdating) {
                                handler.sendEmptyMessage(INTERRUPT);
                            } else {
                                handler.sendEmptyMessage(SUCCESS);
                            }

                        } else {
                            handler.sendEmptyMessage(ERROE);
                        }
                    } else {
                        handler.sendEmptyMessage(SHORTAGE);
                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(TIMEOUT);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(ERROE);
                }
            }
        }).start();
    }

    /**
     * Without forceUpdate the dialog gets a cancel button that clears isUpdating, so the download
     * thread stops and posts INTERRUPT. A forced update offers no cancel.
     */
    private void showLoadingDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("下载提示");
        progressDialog.setMessage("请稍后，正在下载...");
        progressDialog.setCanceledOnTouchOutside(false);
        if (!forceUpdate) {
            progressDialog.setButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isUpdating = false;
                            dialog.dismiss();
                        }
                    });
        }
        // Back dismisses the dialog. It then finishes the Activity for a forced update, or starts
        // RecommendsActivity otherwise. isUpdating stays set, so the download keeps running.
        // Returning false leaves the key event unconsumed.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (forceUpdate) {
                        progressDialog.dismiss();
                        context.finish();
                    } else {
                        progressDialog.dismiss();
                        context.startActivity(new Intent(context,
                                RecommendsActivity.class));
                    }

                }
                return false;
            }
        });
        progressDialog.show();
    }

    /**
     * Created on the constructing thread, so handleMessage runs there and may touch dialogs and
     * the Activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Finishes the Activity, then launches the installer for the location recorded in
                // mark.
                case SUCCESS:
                    cancelPDialog();
                    context.finish();
                    installStart();
                    break;

                case SHORTAGE:
                    cancelPDialog();
                    showDialog("存储空间不足！");
                    break;

                // Same outcome as the back key: a forced update finishes the Activity, otherwise
                // RecommendsActivity is started.
                case INTERRUPT:
                    cancelPDialog();
                    if (forceUpdate) {
                        context.finish();
                    } else {
                        context.startActivity(new Intent(context,
                                RecommendsActivity.class));
                    }
                    break;

                case TIMEOUT:
                    cancelPDialog();
                    showDialog("网络请求超时！");
                    break;

                case ERROE:
                    cancelPDialog();
                    showDialog("下载失败！");
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 关闭进度对话框
     *
     */
    private void cancelPDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Clearing the flag lets a later download() call start again.
        isUpdating = false;
    }

    private void showDialog(String text) {
        // Confirming any error dialog ends the Activity.
        Dialog dialog = new AlertDialog.Builder(context).setTitle("温馨提示")
                .setMessage(text).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                context.finish();
                            }
                        }).create();
        dialog.show();
    }

    /**
     * 创建要写入的文件
     *
     * @param path
     *            路径
     * @param fileName
     *            文件名称
     * @return 流对象
     */
    private FileOutputStream creatFile(String path, String fileName) {
        FileOutputStream fos = null;

        // createNewFile does nothing for an existing file and FileOutputStream truncates it, so an
        // older APK of the same name is overwritten.
        File file = new File(path, fileName);

        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fos;
    }

    /**
     * 获取要存储的路径
     *
     * @param fileSize
     *            文件的大小
     * @return 路径
     */
    private String getPath(long fileSize) {
        String path = null;
        // Requires twice the file size plus 100000 bytes free; e.g. a 10,000,000-byte APK needs
        // 20,100,000. External storage is tried first (mark 0), then the cache directory against
        // internal free space (mark 1). When neither fits, path stays null and mark keeps its old
        // value.
        if (IsCanUseSdCard() && Tools.getSDSize() >= fileSize * 2 + 100000) {

            path = sdPath;
            mark = 0;
        } else if (getAvailableInternalMemorySize() >= fileSize * 2 + 100000) {
            path = cachePath;
            mark = 1;

        }
        return path;
    }

    /**
     * 安装新版本
     *
     */
    private void installStart() {
        // Rebuilds the file path from mark instead of reusing the download directory. For mark 0
        // or 1 it resolves to where the file was written, and for any other value nothing is
        // started.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        if (mark == 0) {
            File file = new File(Environment.getExternalStorageDirectory()
                    .toString(), filename);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else if (mark == 1) {

            File file = new File(context.getCacheDir().getAbsoluteFile(),
                    filename);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * 检测当前SDCard是否可用
     *
     * @return 是否可用
     */
    private boolean IsCanUseSdCard() {
        // Any exception while querying the state counts as unavailable.
        try {
            return Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取内部存储剩余空间
     *
     * @return 剩余字节数
     */
    public static long getAvailableInternalMemorySize() {

        // Free bytes on the data directory's filesystem, as available blocks times block size.
        File path = Environment.getDataDirectory();

        StatFs stat = new StatFs(path.getPath());

        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        return availableBlocks * blockSize;
    }

    /**
     * 将下载目录和apk文件的权限改为 775
     *
     * @param path
     *            路径
     */
    private void changeLimits(String path) {
        // path ends with "/", so path + filename is the APK's full path. Both branches run chmod
        // 775 on the directory and then on the file, and exec's output is ignored.
        if (mark == 0) {
            String[] args = new String[]{"chmod", "775", path};
            exec(args);
            args = new String[]{"chmod", "775", path + filename};
            exec(args);
        } else {
            String[] args = new String[]{"chmod", "775", path};
            exec(args);
            args = new String[]{"chmod", "775", path + filename};
            exec(args);

        }
    }

    /**
     * 启动一个linux子进程
     *
     * @param command
     *            需要执行的linux命令及参数，如“chmod 775 文件路径”
     * @return 错误流与输出流的内容
     */
    public static String exec(String[] command) {
        // Gathers all of stderr, then a newline, then all of stdout, decoded with the default
        // charset. Returns "" if the process can't start or reading fails.
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        String result = "";
        InputStream errIs = null;
        InputStream inIs = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Process process = processBuilder.start();
            errIs = process.getErrorStream();
            int read = -1;
            while ((read = errIs.read()) != -1) {
                baos.write(read);
            }
            baos.write('\n');

            inIs = process.getInputStream();
            read = -1;
            while ((read = inIs.read()) != -1) {
                baos.write(read);
            }

            byte[] data = baos.toByteArray();
            result = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                if (errIs != null) {
                    errIs.close();
                }
                if (inIs != null) {
                    inIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
