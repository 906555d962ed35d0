/*
 * Plays a short raw-resource sound and/or a 200 ms vibration as user feedback, each gated by its
 * own flag. The constructor calls init, which builds a prepared MediaPlayer through createPlayer
 * and fetches the system vibrator, filling only fields that are still null. Both flags start
 * false, so beep does nothing until a setter enables one. When the player reports an error,
 * onError closes it and runs init again so a new player takes its place.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.autonavi.minimap.common.R;

import java.io.Closeable;

/*
BeepPlayer：提示音/振动播放器

用途：
- 提供声音、振动两种反馈，可独立开关
- 管理 MediaPlayer 的创建与释放

对外 API：
- beep()：触发一次提示
- setSoundEnabled(boolean)：开关声音
- setVibrateEnabled(boolean)：开关振动
- close()：释放底层播放器

线程安全：
- beep() / close() / onError() 都标注为 synchronized。
*/
public final class BeepPlayer implements MediaPlayer.OnErrorListener, Closeable {

    public final Context context;
    /**
     * Null after close, and also when createPlayer failed to prepare; beep skips the sound while
     * it is null.
     */
    public MediaPlayer player;
    public Vibrator vibrator;

    public boolean soundEnabled;
    public boolean vibrateEnabled;

    public BeepPlayer(Context context) {
        this.context = context;
        init();
    }

    // 释放底层 MediaPlayer
    @Override
    public synchronized void close() {
        if (player == null) {
            return;
        }
        try {
            player.release();
            player = null;
        } catch (Exception e) {
            /* ignore */
        }
    }

    // 触发提示：声音/振动可独立控制
    @SuppressLint("MissingPermission")
    public synchronized void beep() {
        // 声音开启且播放器可用时播放
        if (soundEnabled && player != null) {
            player.start();
        }

        // 振动开启时振动 200ms
        if (vibrateEnabled) {
            vibrator.vibrate(200L);
        }
    }

    // 打开/关闭声音
    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
    }
    // 创建并准备 MediaPlayer（从原始资源加载）
    public final MediaPlayer createPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        AssetFileDescriptor file = null;
        try {
            file = context.getResources().openRawResourceFd(R.raw.qr_beep);
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer.setOnErrorListener(this);
            // 声音流类型：媒体
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);
            // prepare is synchronous, so a player returned from here can be started at once by
            // beep.
            mediaPlayer.prepare(); // 可能抛出异常
        } catch (Exception ioe) {
            // 失败时释放对象并返回 null
            mediaPlayer.release();
            mediaPlayer = null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                    /* ignore */
                }
            }
        }
        return mediaPlayer;
    }
    // 打开/关闭振动
    public void setVibrateEnabled(boolean enabled) {
        this.vibrateEnabled = enabled;
    }
    // MediaPlayer 错误回调：重建一份播放器
    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        // Release the broken player and create a new one
        close();
        // close has just nulled the player, so init creates a fresh one while keeping the existing
        // vibrator; returning true tells MediaPlayer the error was handled, so no completion
        // callback follows it.
        init();
        return true;
    }

    /**
     * Called from the constructor and from onError; it only fills null fields, so repeated calls
     * do not replace a working player.
     */
    public final synchronized void init() {
        if (player == null) {
            player = createPlayer(context);
        }
        if (vibrator == null) {
            vibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
        }

    }
}
