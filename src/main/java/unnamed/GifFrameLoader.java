/*
 * Plays an animated GIF by decoding one frame at a time through Glide. loadNextFrame advances the
 * decoder and loads that frame into a FrameTarget. When the bitmap arrives, the target posts
 * message 1 to the handler at the frame's due time, and onFrameReady swaps in the new frame, tells
 * the listeners and posts message 2 to release the previous frame. It then loads the next one. The
 * first subscriber starts this loop, removing the last one stops it, and clear tears everything
 * down. The flags isRunning, isLoadPending, isCleared and isFirstFrame decide which of these steps
 * run.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GifFrameLoader {
   /**
    * Listeners in subscription order. They are notified from last to first.
    */
   public final List<FrameListener> listeners;
   public final RequestManager requestManager;
   public final GifDecoder decoder;
   public final Handler handler;
   public final BitmapPool bitmapPool;
   public boolean isRunning;
   /**
    * True from the moment a frame load is issued until onFrameReady runs for it. This keeps at
    * most one load in flight.
    */
   public boolean isLoadPending;
   public boolean isCleared;
   public boolean isFirstFrame;
   public RequestBuilder<Bitmap> requestBuilder;
   public Transformation<Bitmap> transformation;
   public Bitmap firstFrame;
   @Nullable
   public OnEveryFrameListener onEveryFrameListener;
   /**
    * The frame on display. Its bitmap is released only after a newer frame replaces it or clear
    * runs.
    */
   public FrameTarget currentTarget;
   /**
    * The target of the most recent load request.
    */
   public FrameTarget loadTarget;
   /**
    * A decoded frame that arrived while stopped. It is shown as soon as loading resumes, instead
    * of decoding a new frame.
    */
   public FrameTarget pendingTarget;
   public int width;
   public int height;
   /**
    * Byte size of the first frame's bitmap. getSize uses it as the cost of one decoded frame.
    */
   public int bitmapSize;

   public GifFrameLoader(
           Glide glide, GifDecoder gifDecoder, int width, int height, Transformation<Bitmap> transformation, Bitmap firstFrame) {
      this(
              glide.getBitmapPool(),
              Glide.with(glide.getContext()),
              gifDecoder,
              (Handler)null,
              buildRequestBuilder(Glide.with(glide.getContext()), width, height),
              transformation,
              firstFrame);
   }

   public GifFrameLoader(
           BitmapPool bitmapPool,
           RequestManager requestManager,
           GifDecoder gifDecoder,
           Handler handler,
           RequestBuilder<Bitmap> requestBuilder,
           Transformation<Bitmap> transformation,
           Bitmap firstFrame) {
      this.listeners = new ArrayList<>();
      this.requestManager = requestManager;
      // With no handler given, one is built on the main looper with FrameHandlerCallback, so frame
      // messages are handled on the main thread.
      if (handler == null) {
         handler = new Handler(Looper.getMainLooper(), new FrameHandlerCallback());
      }

      this.bitmapPool = bitmapPool;
      this.handler = handler;
      this.requestBuilder = requestBuilder;
      this.decoder = gifDecoder;
      this.setFrameTransformation(transformation, firstFrame);
   }

   /**
    * A random key makes each frame load a distinct request, even though the same decoder object is
    * loaded every time.
    */
   public static Key createSignature() {
      return new ObjectKey(Math.random());
   }

   public static RequestBuilder<Bitmap> buildRequestBuilder(
           RequestManager requestManager, int width, int height) {
      // Decoded frames skip the memory and disk caches (a decoder has no encoder to write it) and
      // take bitmaps from the animation pool. They are sized to the requested width and height.
      RequestOptions requestOptions =
              RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                      .skipMemoryCache(true)
                      .useAnimationPool(true);
      return requestManager.asBitmap().apply(requestOptions.override(width, height));
   }

   /**
    * Only the first call after a stop does anything. It also lifts the cleared state and kicks off
    * the load loop.
    */
   public final void start() {
      if (!this.isRunning) {
         this.isRunning = true;
         this.isCleared = false;
         this.loadNextFrame();
      }
   }

   /**
    * Only lowers the flag. A load already in flight still completes, and onFrameReady keeps its
    * frame as pendingTarget.
    */
   public final void stop() {
      this.isRunning = false;
   }

   /**
    * Releases the first frame and all three targets, then the decoder. isCleared is set last, so
    * frames arriving later are released in onFrameReady instead of shown.
    */
   public void clear() {
      this.listeners.clear();
      this.recycleFirstFrame();
      this.stop();
      if (this.currentTarget != null) {
         this.requestManager.clear(this.currentTarget);
         this.currentTarget = null;
      }

      if (this.loadTarget != null) {
         this.requestManager.clear(this.loadTarget);
         this.loadTarget = null;
      }

      if (this.pendingTarget != null) {
         this.requestManager.clear(this.pendingTarget);
         this.pendingTarget = null;
      }

      this.decoder.clear();
      this.isCleared = true;
   }

   public ByteBuffer getBuffer() {
      return this.decoder.getData().asReadOnlyBuffer();
   }

   public int getFrameCount() {
      return this.decoder.getFrameCount();
   }

   /**
    * -1 until the first decoded frame has been shown.
    */
   public int getCurrentIndex() {
      return this.currentTarget != null ? this.currentTarget.index : -1;
   }

   public Bitmap getFirstFrame() {
      return this.firstFrame;
   }

   /**
    * Throws when the loader is cleared or the listener is already present. Going from zero
    * listeners to one starts playback.
    */
   public void subscribe(FrameListener frameOptions2) {
      if (this.isCleared) {
         throw new IllegalStateException("Cannot subscribe to a cleared frame loader");
      } else if (this.listeners.contains(frameOptions2)) {
         throw new IllegalStateException("Cannot subscribe twice in a row");
      } else {
         boolean start = this.listeners.isEmpty();
         this.listeners.add(frameOptions2);
         if (start) {
            this.start();
         }
      }
   }

   /**
    * Removing the last listener stops playback. The targets are kept.
    */
   public void unsubscribe(FrameListener frameOptions2) {
      this.listeners.remove(frameOptions2);
      if (this.listeners.isEmpty()) {
         this.stop();
      }
   }

   /**
    * Before any decoded frame is shown, this falls back to the first-frame bitmap.
    */
   public Bitmap getCurrentFrame() {
      return this.currentTarget != null ? this.currentTarget.getResource() : this.firstFrame;
   }

   public final void loadNextFrame() {
      // Does nothing while stopped or while a load is outstanding. This is how the loop pauses and
      // avoids overlapping loads.
      if (this.isRunning && !this.isLoadPending) {
         // Starting over from the first frame requires that no stashed frame exists. The decoder
         // index is reset before advancing.
         if (this.isFirstFrame) {
            Preconditions.checkArgument(this.pendingTarget == null, "Pending target must be null when starting from the first frame");
            this.decoder.resetFrameIndex();
            this.isFirstFrame = false;
         }

         if (this.pendingTarget != null) {
            FrameTarget temp = this.pendingTarget;
            this.pendingTarget = null;
            this.onFrameReady(temp);
         } else {
            this.isLoadPending = true;
            // The delay is read before advancing, and the due time is measured on the uptime
            // clock. Example: uptime 10000 ms and a delay of 100 give a frame posted at 10100.
            int delay = this.decoder.getNextDelay();
            long targetTime = SystemClock.uptimeMillis() + (long)delay;
            this.decoder.advance();
            // The index stored is the one the decoder moved to, which getCurrentIndex reports once
            // the frame is shown.
            this.loadTarget = new FrameTarget(this.handler, this.decoder.getCurrentFrameIndex(), targetTime);
            this.requestBuilder.apply(RequestOptions.signatureOf(createSignature())).load(this.decoder).into(this.loadTarget);
         }

      }
   }

   @VisibleForTesting
   public void onFrameReady(FrameTarget frameTarget) {
      // Called for every delivered frame, even ones about to be discarded or stashed.
      if (this.onEveryFrameListener != null) {
         this.onEveryFrameListener.onEveryFrame();
      }

      this.isLoadPending = false;
      // Once cleared, any late frame is simply handed back for release.
      if (this.isCleared) {
         this.handler.obtainMessage(2, frameTarget).sendToTarget();
      } else if (!this.isRunning) {
         // Stopped while restarting from the first frame, the frame is discarded. Otherwise it is
         // kept for the next start.
         if (this.isFirstFrame) {
            this.handler.obtainMessage(2, frameTarget).sendToTarget();
         } else {
            this.pendingTarget = frameTarget;
         }

      } else {
         // A frame without a bitmap is skipped. The loop still moves on below.
         if (frameTarget.getResource() != null) {
            // The first-frame bitmap is returned to the pool as soon as a real frame replaces it.
            this.recycleFirstFrame();
            FrameTarget previous = this.currentTarget;
            this.currentTarget = frameTarget;

            // Iterating backwards keeps the loop safe when a listener removes itself during its
            // callback.
            for(int i = this.listeners.size() - 1; i >= 0; --i) {
               FrameListener cb = this.listeners.get(i);
               cb.onFrameReady();
            }

            // The previous frame is released only after every listener has been told about the new
            // one.
            if (previous != null) {
               this.handler.obtainMessage(2, previous).sendToTarget();
            }
         }

         // The next load is issued from the same handler message that displayed this frame.
         this.loadNextFrame();
      }
   }

   /**
    * Returns the first-frame bitmap to the pool at most once. The null field then marks it as
    * gone.
    */
   public final void recycleFirstFrame() {
      if (this.firstFrame != null) {
         this.bitmapPool.put(this.firstFrame);
         this.firstFrame = null;
      }

   }

   /**
    * Both arguments must be non-null. The transformation is layered onto the current request
    * options, and the reported size and dimensions come from the first frame.
    */
   public void setFrameTransformation(Transformation<Bitmap> transformation, Bitmap firstFrame) {
      this.transformation = Preconditions.checkNotNull(transformation);
      this.firstFrame = Preconditions.checkNotNull(firstFrame);
      this.requestBuilder = this.requestBuilder.apply((new RequestOptions()).transform(transformation));
      this.bitmapSize = Util.getBitmapByteSize(firstFrame);
      this.width = firstFrame.getWidth();
      this.height = firstFrame.getHeight();
   }

   /**
    * Encoded GIF bytes plus one frame-sized bitmap.
    */
   public int getSize() {
      return this.decoder.getByteSize() + this.bitmapSize;
   }

   public int getWidth() {
      return this.width;
   }

   public int getHeight() {
      return this.height;
   }

   public interface FrameListener {
      void onFrameReady();
   }

   @VisibleForTesting
   public static class FrameTarget extends CustomTarget<Bitmap> {
      public final Handler handler;
      public final int index;
      public final long targetTime;
      public Bitmap resource;

      public FrameTarget(Handler handler, int index, long targetTime) {
         this.handler = handler;
         this.index = index;
         this.targetTime = targetTime;
      }

      public Bitmap getResource() {
         return this.resource;
      }

      /**
       * Keeps the bitmap and schedules message 1 at targetTime. If that time has already passed,
       * the handler delivers it as soon as it can.
       */
      @Override
      public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
         this.resource = resource;
         Message msg = this.handler.obtainMessage(1, this);
         this.handler.sendMessageAtTime(msg, this.targetTime);
      }

      @Override
      public void onLoadCleared(@Nullable Drawable placeholder) {
         this.resource = null;
      }
   }

   public class FrameHandlerCallback implements Handler.Callback {
      @Override
      public boolean handleMessage(Message msg) {
         // Message 1 displays a ready frame. Message 2 releases a target's bitmap through the
         // request manager. Only message 1 reports itself as handled.
         if (msg.what == 1) {
            FrameTarget target = (FrameTarget)msg.obj;
            GifFrameLoader.this.onFrameReady(target);
            return true;
         } else {
            if (msg.what == 2) {
               FrameTarget target = (FrameTarget)msg.obj;
               GifFrameLoader.this.requestManager.clear(target);
            }

            return false;
         }
      }
   }

   @VisibleForTesting
   public interface OnEveryFrameListener {
      void onEveryFrame();
   }
}
