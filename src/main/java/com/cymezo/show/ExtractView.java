/*
 * Shows a progress bar while a worker thread unpacks the bundled res.zip asset into a folder on
 * external storage. setHandler starts that thread. The thread skips the work when a version marker
 * file matches; otherwise it checks free space, extracts, and writes the marker. Byte counts from
 * the copy loops are scaled into mDownloadedSize, which onDraw turns into the drawn width of the
 * progress.png bar after each postInvalidate. At the end the thread sets mCompleted and sends
 * message 0 to the handler given to setHandler; on low storage it shows a dialog that exits the
 * process instead.
 */
package com.cymezo.show;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ExtractView extends ImageView
{
    /**
     * Full-scale progress value, 2^30, which fits in an int before it widens to long.
     */
    private final long          FULL_SIZE   = 1024*1024*1024;
    private final Context      mContext;
    private long                mDownloadedSize;
    private boolean             mCompleted;
    private final int           mWidth;
    private final int           mHeight;
    private final Bitmap        mBitmap;
    private Bitmap              mBG;
    private Bitmap              mBar;
    private Thread              mThread;
    private Handler             mHandler;

    /**
     * The context must be an Activity, because the display size is read through its window
     * manager; a blank full-screen bitmap makes the view fill the display, and onDraw paints the
     * bar over it.
     */
    public ExtractView(Context context)
    {
        super(context);

        Log.e("XXXXXXX", "123456789");
        mContext = context;
        Log.e("TOM", "AAAAA="+mContext.getPackageName());
        mDownloadedSize = 0;
        mCompleted = false;
        mWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        mHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        setImageBitmap(mBitmap);
        try
        {
            mBar = new BitmapDrawable(mContext.getResources(), mContext.getAssets().open("progress.png")).getBitmap();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Holds an entry name, an int size and MD5 bytes; the constructor sets size to 0 and leaves
     * md5 null.
     */
    public static class FileInfo
    {
        public String    name;
        public int      size;
        public byte[]   md5;

        FileInfo(String name)
        {
            this.name = name;
            this.size = 0;
        }
    }


    /**
     * Stores the completion handler and starts the worker at once; each call starts another
     * thread.
     */
    public void setHandler(Handler handler)
    {
        mHandler = handler;

        mThread = new Thread(new Runnable() {
        	
            long        mSize   = 0;
            String      mSdcard = Environment.getExternalStorageDirectory().getPath();
            
            // Built while setHandler runs, so it binds to the caller's Looper and the dialog is
            // made on that thread, not on the worker.
            private Handler storageHandle = new Handler()
    		{
    			public void handleMessage(Message msg)
    			{
    				switch (msg.what)
    				{
    					case 0:		//storage not enough			
    						new AlertDialog.Builder(mContext).setTitle("Demo").setIcon(R.drawable.app_icon).setMessage
    						("存储空间不足!").setPositiveButton("确定",
    							new DialogInterface.OnClickListener()
    							{
    								@Override
    								public void onClick(DialogInterface dialog, int which)
    								{
    									dialog.dismiss();
    									// The worker has already returned without signalling
    									// mHandler, so this exit is the only way forward.
    									System.exit(0);
    								}
    							}).show();
    						break;
    				}
    			}
    		};

            private boolean verifyVersion()
            {
                // The marker file is <external storage>/com.cymezo.show/resVersion.txt.
                File res_version_file = new File(mSdcard + File.separator + Config.RESPATH + File.separator + Config.RES_VERSION_FILE);

                // A missing marker, or one that is a directory, counts as not extracted, so a
                // first start always extracts.
                if (!res_version_file.exists() || !res_version_file.isFile())
                    return false;

                try {
                    FileInputStream fis = new FileInputStream(res_version_file);
                    Scanner s = new Scanner(fis);
                    // Only the first whitespace-delimited token is compared, and it must match
                    // RES_VERSION_CODE exactly; an empty file matches nothing.
                    String code = s.hasNext() ? s.next() : "";
                    s.close();
                    if (code.compareTo(Config.RES_VERSION_CODE) == 0)
                        return true;
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return false;
            }

            private void createResVersionFile()
            {
                try {
                    // Overwrites any marker with the bare code and no newline; if the file can't
                    // be opened, the error is only printed and the next start extracts again.
                    PrintStream ps = new PrintStream(new FileOutputStream(mSdcard + File.separator + Config.RESPATH + File.separator + Config.RES_VERSION_FILE));
                    ps.print(Config.RES_VERSION_CODE);
                    ps.close();
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Copies APK entries under assets/com.cymezo.show to external storage, dropping the
            // "assets" prefix: assets/com.cymezo.show/a/b.dat becomes
            // <sdcard>/com.cymezo.show/a/b.dat.
            private void copyFilesFromAssetsToSDCard()
            {
                ApplicationInfo appInfo = mContext.getApplicationInfo();
                try {
                    ZipFile zf = new ZipFile(appInfo.sourceDir);
                    Enumeration<?> zem = zf.entries();
                    byte[] buffer = new byte[8192];
                    for(; zem.hasMoreElements(); ) {
                        ZipEntry ze = (ZipEntry)zem.nextElement();
                        String entryName = ze.getName();
                        if (entryName.startsWith("assets" + File.separator + Config.RESPATH)) {
                            BufferedInputStream bis = new BufferedInputStream(zf.getInputStream(ze));
                            String outName = mSdcard + entryName.substring("assets".length());
                            if (!ze.isDirectory()) {
                                // Makes the parent folders of each file; directory entries
                                // themselves are skipped.
                                String dirName = outName.substring(0, outName.lastIndexOf(File.separator));
                                File dir = new File(dirName);
                                if (!dir.exists())
                                    dir.mkdirs();
                                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outName));
                                int len;
                                while ((len = bis.read(buffer)) != -1) {
                                	mSize += len;
                               	 	mDownloadedSize = FULL_SIZE * mSize / Config.mTotalSize;
                                    postInvalidate();
                                	bos.write(buffer, 0, len);
                                }
                                bis.close();
                                bos.close();
                            }
                        }
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Streams a zip from the app's assets into outputDirectory and adds each file's bytes
            // to mSize. Directory entries use mkdir, which makes one level, so a file's parent
            // must be outputDirectory or come from an earlier directory entry; otherwise
            // createNewFile throws and the IOException ends extraction.
            public  void unZip(Context context, String assetName, String outputDirectory) throws IOException 
            {
              //创建解压目标目录
              File file = new File(outputDirectory);
              //如果目标目录不存在，则创建
              if (!file.exists()) {
                file.mkdirs();
              }
              //打开压缩文件
              InputStream inputStream = context.getAssets().open(assetName);
              ZipInputStream zipInputStream = new ZipInputStream(inputStream); //读取Zip压缩文件
              try {
                //读取一个进入点
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                //使用1Mbuffer存放读取的字节
                byte[] buffer = new byte[1024 * 1024];
                //解压时字节计数
                int count = 0;
                while (zipEntry != null) {
                  //如果是文件
                  if (!zipEntry.isDirectory()) {
                    file=new File(outputDirectory+ File.separator+zipEntry.getName());
                    file.createNewFile();
                    //写出文件内容
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                      // read returns -1 at the end of the current entry, ending this loop;
                      // getNextEntry then moves to the next one.
                      while ((count = zipInputStream.read(buffer)) > 0) {
                         mSize += count;
                    	 // When mSize reaches half of Config.mTotalSize, mDownloadedSize is
                    	 // 536870912, half of FULL_SIZE; bytes beyond mTotalSize push it past
                    	 // FULL_SIZE, and onDraw clamps that.
                    	 mDownloadedSize = FULL_SIZE * mSize / Config.mTotalSize;
                    	 postInvalidate();
                    	 fileOutputStream.write(buffer, 0, count);
                      }
                    } finally {
                      fileOutputStream.close();
                    }
                  }
                  else { //如果是目录
                    file=new File(outputDirectory+ File.separator+zipEntry.getName());
                    file.mkdir();
                  }
                  zipEntry = zipInputStream.getNextEntry();
                }
              } finally {
                zipInputStream.close();
              }
            }
            
            // Steps run in order: version check, free-space check, extraction, marker write,
            // completion; a matching marker skips straight to completion.
            @Override
            public void run()
            {
                // The same folder that holds the marker file, so the marker sits beside the
                // extracted files.
                String resPath = mSdcard + File.separator + Config.RESPATH;
                if (!verifyVersion())
                {                	  
                      //存储空间不足，不提供安装
                      if (getAvailableSDCard() < Config.mTotalSize)
                      {
                    	  // Not enough space: message 0 shows the dialog, and run returns without
                    	  // setting mCompleted or notifying mHandler.
                    	  Message msgMessage = new Message();
                          msgMessage.what = 0;
                          storageHandle.sendMessage(msgMessage);
                          return ;
                      }
                      
                      //解压缩
                      try {
						unZip(mContext, "res.zip", resPath);
                      // Written only after a complete unZip, so a failed one is retried next start.
                      createResVersionFile();
                      } catch (IOException e) 
                      {
						// The error is only printed; run still falls through to completion, so the
						// next activity opens.
						e.printStackTrace();
                      }
                }

                // Forces a full bar even when extraction was skipped or failed; mCompleted is set
                // before the message is sent.
                mDownloadedSize = FULL_SIZE;
                mCompleted = true;
                mHandler.sendEmptyMessage(0);
            }
            
            private long getAvailableSDCard()
    		{
    			File pathFile = Environment.getExternalStorageDirectory();
    			StatFs sf = new StatFs(pathFile.getPath());
    			// Free bytes are block size times available blocks, multiplied as longs: 4096-byte
    			// blocks with 3000 free give 12288000.
    			long blocksize = sf.getBlockSize();
    			long freeblocks = sf.getAvailableBlocks();
    			Log.i("cp", "availablebolcks = " + blocksize * freeblocks);
    			return blocksize * freeblocks;
    		}
        });
        mThread.start();
    }

    public boolean isCompleted()
    {
        // True only once run has reached its end; it stays false after the low-storage return.
        return mCompleted;
    }

    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout is designed for 1024x768 and scaled: on a 1920x1080 screen scaleX is 1.875 and
        // scaleY 1.40625, so the bar's top lands at 956.25.
        float scaleX = (float)mWidth / 1024;
        float scaleY = (float)mHeight / 768;
        // Source width grows with progress: an 800-pixel bar at half progress gives w = 400; the
        // clamp covers mDownloadedSize above FULL_SIZE.
        float w = (float)mBar.getWidth() * mDownloadedSize / FULL_SIZE;
        float h = (float)mBar.getHeight();
        if (w>mBar.getWidth())
           w=mBar.getWidth();
        // The left w x h part of the bar, centred near the bottom of the reference layout.
        float left = (1024 - mBar.getWidth()) / 2f * scaleX, top = 680 * scaleY;
        // The cropped part is stretched by the same scales, so the bar fills from its left edge.
        canvas.drawBitmap(mBar, new Rect(0, 0, (int)w, (int)h), new RectF(left, top, left + w * scaleX, top + h * scaleY), null);
    }
}
