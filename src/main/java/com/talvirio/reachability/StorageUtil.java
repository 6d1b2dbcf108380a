/*
 * Reports free storage in megabytes, preferring mounted external storage and falling back to the
 * data partition. It also returns storage paths and deletes files. The free-space helpers return
 * bytes, and the external one returns -1 when storage is not mounted. getFreeSpace uses that -1 to
 * pick the fallback and divides the result by MEGA_BYTES. deletePath prefixes the external root to
 * a relative path and passes it to deleteFile, which removes a tree depth-first.
 */
package com.talvirio.reachability;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class StorageUtil
{
    /**
     * 1,048,576 bytes; integer division truncates, so 1,572,864 free bytes reports as 1 MB and
     * anything below 1 MB as 0.
     */
    static final long MEGA_BYTES = 1024 * 1024;
    
    public static long getFreeSpace()
    {
        // A result of -1 means external storage is not mounted, which selects the data partition
        // below.
        long actualFreeSPace = getSDCardFreeSpaceInBytes();
        //检测SD卡
        if ( actualFreeSPace == -1 )
        { actualFreeSPace = getSystemFreeSpaceInBytes(); }
        //得到内存空间
        return actualFreeSPace / MEGA_BYTES;
    }
    
    //检测SD剩余空间
    @TargetApi( Build.VERSION_CODES.JELLY_BEAN_MR2 )
    static long getSDCardFreeSpaceInBytes()
    {
        String status = Environment.getExternalStorageState();
        long actualFreeSPace = -1;
        if ( Environment.MEDIA_MOUNTED.equals( status ) )
        {
            //获取sdcard剩余
            File parent = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs( parent.getPath() );
            // getAvailableBytes exists only from API 18. Older devices multiply block count by
            // block size in long, so 1,000,000 blocks of 4096 bytes do not overflow int.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 )
            { actualFreeSPace = stat.getAvailableBytes(); }
            else
            { actualFreeSPace = ( long )stat.getAvailableBlocks() * stat.getBlockSize(); }
        }
        return actualFreeSPace;
    }
    
    //检测内存剩余空间
    @TargetApi( Build.VERSION_CODES.JELLY_BEAN_MR2 )
    static long getSystemFreeSpaceInBytes()
    {
        // Same calculation on the data partition, which is always present and needs no mount
        // check.
        File parent = Environment.getDataDirectory();
        StatFs stat = new StatFs( parent.getPath() );
        //获取手机剩余
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 )
        { return stat.getAvailableBytes(); }
        else
        { return ( long )stat.getAvailableBlocks() * stat.getBlockSize(); }
    }
    
    // 获得存储目录
    public static String getExternalStorageDirectory()
    {
        String status = Environment.getExternalStorageState();
        if ( Environment.MEDIA_MOUNTED.equals( status ) )
        {
            //获取sdcard路径
            File sdcardDir = Environment.getExternalStorageDirectory();
            return sdcardDir.getPath();
        }
        // An empty string, not null, signals that external storage is not mounted.
        return "";
    }
    
    // 获得内部存储
    public static String getInternalDataPath()
    {
        return UnityPlayer.currentActivity.getApplicationContext().getFilesDir().getPath();
    }
    
    // 删除存储
    public static void deletePath( String savePath )
    {
        String status = Environment.getExternalStorageState();
        if ( !Environment.MEDIA_MOUNTED.equals( status ) )
        { return; }
        File sdcardDir = Environment.getExternalStorageDirectory();
        // The suffix is joined without a separator, so it must start with one: root /sdcard plus
        // /game gives /sdcard/game.
        savePath = sdcardDir.getPath() + savePath;
        File saveFile = new File( savePath );
        if ( saveFile.exists() )
        { deleteFile( saveFile ); }
    }
    
    // 删除文件
    public static void deleteFile( File dirFile )
    {
        // Recurses into subdirectories, deleting every file found and then each directory.
        if ( !dirFile.exists() )
        { return; }
        if ( dirFile.isFile() )
        { dirFile.delete(); }
        else if ( dirFile.isDirectory() )
        {
            File[] files = dirFile.listFiles();
            // listFiles() returns null when the directory cannot be read
            if ( files == null )
            { return; }
            
            for ( int i = 0; i < files.length; i++ )
            { deleteFile( files[ i ] ); }
            // Runs only after all children are gone, since File.delete fails on a non-empty
            // directory; an unreadable directory returns earlier and stays.
            dirFile.delete();
        }
    }
    
    // 删除媒体数据库信息
    public static void deleteMediaStoreVideoInfo( Activity activity )
    {
        ContentResolver cr = activity.getContentResolver();
        // Removes external video rows whose _data column contains the quoted text anywhere; the %
        // wildcards allow any prefix and suffix, and the deleted-row count is ignored.
        cr.delete( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data like '%/werec.tv%'", null );
    }
}
