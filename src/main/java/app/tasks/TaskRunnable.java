/*
 * Bundles many small deferred actions into one Runnable. The constructor stores a case number and
 * two untyped inputs, and run() switches on the number, casting target and argument to whatever
 * that case needs. Type 0 is posted to a Handler by DelayedTokenScheduler. Cases 8, 9 and 10 check
 * a capture result and then queue cases 13, 14 and 12 on the ImageCaptureProcessor's executor, so
 * the result is handled in two steps. Any taskType without its own case reaches the default, which
 * adds a ListenerEntry to a ListenerSet. An input of the wrong type surfaces as a
 * ClassCastException when run() executes.
 */
package app.tasks;

import camera.pipe.CameraPipeline;
import app.detect.CaptureConfig;
import camera.ImageConversionException;
import camera.FrameImage;
import camera.ProcessResult;
import camera.Releasable;
import camera.ResultListener;
import camera.SessionHandle;
import camera.CameraExecutor;
import camera.UseCaseKey;

import listeners.ListenerDispatcher;

import capture.ImageCaptureProcessor;
import capture.ProcessingRequest;
import capture.ProcessingTask;
import capture.RequestRegistry;
import capture.RequestState;

import camera.CameraController;
import camera.CameraRegistry;
import camera.ControllerHost;
import camera.DeferrableSurface;
import camera.Fetcher;
import camera.Listener;
import camera.Request;
import camera.ResultObserver;
import camera.UseCaseSet;
import camera.ValueBox;

import futures.FutureTask;

import camera.pipe.PipelineState;
import camera.SessionState;

import futures.CancellationMarker;
import futures.ResultFuture;

import app.detect.Predictor;
import app.detect.YoloView;
import app.detect.PlatformViewResult;

import com.google.common.util.concurrent.ListenableFuture;

import checks.StateChecks;

import capture.OutputFileResults;

import camera.pipe.ActiveSession;
import processing.Task;

import listeners.ItemListener;

import kotlinx.coroutines.Job;

import camera.LiveDataObservable;

import listeners.ListenerEntry;
import listeners.ListenerSet;

import camera.Logger;

import messaging.EventSink;


import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import capture.OnImageSavedCallback;
import camera.Threads;

import exifio.ExifOptions;
import exifio.ExifWriter;

import kotlin.Lazy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import camera.pipe.PresenceSource;
import camera.pipe.PresenceTracker;

import completer.ResultCallback;

import camera.pipe.SessionLease;

import util.functional.UnaryFunction;

import checks.Preconditions;

import work.RetryResult;

import work.StartStopToken;

// Runs one of several small tasks; taskType picks which, target and argument are its inputs.
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch of run(). Values 0 to 28 have their own cases; every other value,
     * negatives included, goes to the default.
     */
    public final int taskType;

    /**
     * The runtime types of target and argument must match what the chosen case casts them to.
     */
    public final Object target;
    public final Object argument;

    public TaskRunnable(int taskType, Object target, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Drops one ControllerHost from the registry's pending set under the registry's lock. When
     * that empties the set, the stored completer is completed with null and both it and
     * releaseFuture are cleared. requireNonNull throws if the set empties while no completer is
     * stored.
     */
    private void removeSession() {
        CameraRegistry parent = (CameraRegistry) this.target;
        ControllerHost child = (ControllerHost) this.argument;
        synchronized (parent.lock) {
            parent.pendingReleases.remove(child);
            if (parent.pendingReleases.isEmpty()) {
                Objects.requireNonNull(parent.releaseCompleter);
                parent.releaseCompleter.set(null);
                parent.releaseCompleter = null;
                parent.releaseFuture = null;
            }
        }
    }

    /**
     * Blocks on terminationFuture.get() until the surface ends. Normal completion decrements the
     * shared active count and logs it with the total. Any exception is logged with the stack trace
     * passed as argument, then rethrown as IllegalArgumentException carrying closed and useCount,
     * both read under the surface's lock.
     */
    private void handleSurfaceTermination() {
        DeferrableSurface parent = (DeferrableSurface) this.target;
        String parentTrace = (String) this.argument;
        try {
            parent.terminationFuture.get();
            parent.logCounts(DeferrableSurface.activeCount.decrementAndGet(), DeferrableSurface.totalCount.get(), "Surface terminated");
        } catch (Exception e) {
            Logger.error("DeferrableSurface", "Unexpected surface termination for " + parent + "\nStack Trace:\n" + parentTrace);
            synchronized (parent.lock) {
                throw new IllegalArgumentException(
                        String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                parent, parent.closed,
                                parent.useCount),
                        e);
            }
        }
    }

    private void completeFuture() {
        ConstraintTrackingWorker parent = (ConstraintTrackingWorker) this.target;
        ListenableFuture child = (ListenableFuture) this.argument;
        // If the flag is set under the worker's lock, the stored future completes with a
        // RetryResult value. Otherwise it follows the given completer's result.
        synchronized (parent.lock) {
            if (parent.areConstraintsUnmet) {
                ResultFuture future = parent.future;
                Preconditions.checkNotNull("future", future);
                future.set(new RetryResult());
            } else {
                parent.future.setFuture(child);
            }
        }
    }

    @Override
    public final void run() {
        // Each case casts its inputs, performs one action and returns, so no case falls through
        // into the next.
        switch (taskType) {
            // Runs when DelayedTokenScheduler's delay expires. It passes the token, with the fixed
            // value 3, to the scheduler's TokenHandler.stopWork.
            case 0: {
                DelayedTokenScheduler delayedTokenScheduler = (DelayedTokenScheduler) this.target;
                StartStopToken tokenInfo = (StartStopToken) this.argument;
                Preconditions.checkNotNullParameter("this$0", delayedTokenScheduler);
                Preconditions.checkNotNullParameter("$token", tokenInfo);
                ((work.TokenHandler) delayedTokenScheduler.callbacks)
                        .stopWork(tokenInfo, 3);
                return;
            }
            // Hands the CaptureConfig to the Request consumer. requireNonNull fails before accept
            // if the config is null.
            case 1: {
                CaptureConfig identifier = (CaptureConfig) this.target;
                Request tokenManager = (Request) this.argument;
                Objects.requireNonNull(identifier);
                tokenManager.accept(identifier);
                return;
            }
            // Tears down a CameraPipeline, then completes request with null. getAndSet(true) on
            // the stopped flag lets the presence and session-lease teardown run at most once
            // across repeated runs. The executor shutdown and the handler-thread quit below sit
            // outside that guard.
            case 2: {
                CameraPipeline manager = (CameraPipeline) this.target;
                ResultCallback request = (ResultCallback) this.argument;
                PipelineState transitionManager = manager.pipelineState;
                if (!((AtomicBoolean) transitionManager.stopped).getAndSet(true)) {
                    PresenceTracker tracker = (PresenceTracker) transitionManager.presenceTracker;
                    // active is written before the lock is taken. The lock then clears current,
                    // count and entries as one step.
                    tracker.active = false;
                    synchronized (tracker.lock) {
                        tracker.current = null;
                        tracker.count = 0;
                        tracker.entries.clear();
                    }
                    PresenceSource source = (PresenceSource) transitionManager.presenceSource;
                    Log.i("PipePresenceSrc", "Stopping camera ID flow collection.");
                    // compareAndSet lets only the caller that still sees collecting as true cancel
                    // the Job and null it out.
                    if (source.collecting.compareAndSet(true, false)) {
                        Job job = source.collectionJob;
                        if (job != null) {
                            job.cancel(null);
                        }
                        source.collectionJob = null;
                    }
                    // isInitialized keeps getValue from creating a SessionLease just to close it.
                    if (((Lazy) transitionManager.lazyHolder).isInitialized()) {
                        SessionLease lease = (SessionLease) ((Lazy) transitionManager.lazyHolder).getValue();
                        synchronized (lease.lock) {
                            // If the lease is already closed, IllegalStateException propagates out
                            // of run(). It skips the executor shutdown, the thread quit and
                            // request.set.
                            if (!lease.closed) {
                                ((ActiveSession) lease.owner.session.get()).release();
                                lease.closed = true;
                            } else {
                                throw new IllegalStateException("Check failed.");
                            }
                        }
                    }
                }
                if (manager.handlerThread != null) {
                    Executor managerExecutor = manager.executor;
                    // Only a CameraExecutor is shut down, under its lock so the check and the
                    // shutdown act together. Other executors are left running, but the handler
                    // thread still quits.
                    if (managerExecutor instanceof CameraExecutor) {
                        CameraExecutor executor = (CameraExecutor) managerExecutor;
                        Object lock;
                        lock = executor.lock;
                        synchronized (lock) {
                            if (!executor.executorService.isShutdown()) {
                                executor.executorService.shutdown();
                            }
                        }
                    }
                    manager.handlerThread.quit();
                }
                request.set(null);
                return;
            }
            // Releases target first, then argument only when it is non-null. A null target throws.
            case 3: {
                Releasable primary = (Releasable) this.target;
                Releasable secondary = (Releasable) this.argument;
                primary.release();
                if (secondary != null) {
                    secondary.release();
                }
                return;
            }
            // Same shape as case 1, but passes a SessionHandle to the consumer.
            case 4: {
                SessionHandle identifier = (SessionHandle) this.target;
                Request tokenManager = (Request) this.argument;
                Objects.requireNonNull(identifier);
                tokenManager.accept(identifier);
                return;
            }
            case 5: {
                ((ResultListener) this.target).onResult((ProcessResult) this.argument);
                return;
            }
            // Calls onChanged on each listener in list order. currentValue is re-read for every
            // listener rather than captured once.
            case 6: {
                List<ItemListener> listenersList = (List<ItemListener>) this.target;
                ListenerDispatcher dispatcher = (ListenerDispatcher) this.argument;
                Preconditions.checkNotNullParameter("$listenersList", listenersList);
                Preconditions.checkNotNullParameter("this$0", dispatcher);
                for (ItemListener listener : listenersList) {
                    listener.onChanged(dispatcher.currentValue);
                }
                return;
            }
            // Postview bitmap. Unless the request was aborted, a ProcessingTask with the bitmap is
            // queued on the processor's executor; after an abort the bitmap is dropped.
            case 7: {
                ProcessingRequest requestRegistry = (ProcessingRequest) this.target;
                Bitmap bitmap = (Bitmap) this.argument;
                Logger.debug("ProcessingRequest", "onPostviewBitmapAvailable: request ID = " + requestRegistry.requestId);
                RequestState state = requestRegistry.state;
                Threads.checkMainThread();
                if (!state.aborted) {
                    ImageCaptureProcessor processor = state.processor;
                    processor.executor.execute(new ProcessingTask(processor, bitmap));
                }
                return;
            }
            // Final in-memory image. An aborted request just closes the image. Otherwise the
            // request is marked done and case 13 is queued, and that case closes the image itself.
            case 8: {
                ProcessingRequest requestRegistry = (ProcessingRequest) this.target;
                FrameImage image = (FrameImage) this.argument;
                Logger.debug("ProcessingRequest", "onFinalResult(ImageProxy): request ID = " + requestRegistry.requestId);
                RequestState state = requestRegistry.state;
                Threads.checkMainThread();
                if (state.aborted) {
                    image.close();
                } else {
                    // Fails when the final result arrives before captureFuture has completed.
                    StateChecks.checkState("onImageCaptured() must be called before onFinalResult()", state.captureFuture.isDone());
                    state.markDone();
                    ImageCaptureProcessor processor = state.processor;
                    processor.executor.execute(new TaskRunnable(13, processor, image));
                }
                return;
            }
            // File result. Mirrors case 8 but hands OutputFileResults to case 14; after an abort
            // nothing is queued and nothing needs closing.
            case 9: {
                ProcessingRequest requestRegistry = (ProcessingRequest) this.target;
                OutputFileResults outputFileResults = (OutputFileResults) this.argument;
                Logger.debug("ProcessingRequest", "onFinalResult(OutputFileResults): request ID = " + requestRegistry.requestId);
                RequestState state = requestRegistry.state;
                Threads.checkMainThread();
                if (!state.aborted) {
                    StateChecks.checkState("onImageCaptured() must be called before onFinalResult()", state.captureFuture.isDone());
                    state.markDone();
                    ImageCaptureProcessor processor = state.processor;
                    processor.executor.execute(new TaskRunnable(14, processor, outputFileResults));
                }
                return;
            }
            // Processing failure. The warning is logged even for an aborted request, but only a
            // live request passes the ordering check, is marked done and queues case 12.
            case 10: {
                ProcessingRequest requestRegistry = (ProcessingRequest) this.target;
                ImageConversionException exception = (ImageConversionException) this.argument;
                Logger.warn("ProcessingRequest", "onProcessFailure: request ID = " + requestRegistry.requestId, exception);
                RequestState state = requestRegistry.state;
                Threads.checkMainThread();
                if (!state.aborted) {
                    StateChecks.checkState("onImageCaptured() must be called before onFinalResult()", state.captureFuture.isDone());
                    state.markDone();
                    Threads.checkMainThread();
                    ImageCaptureProcessor processor = state.processor;
                    processor.executor.execute(new TaskRunnable(12, processor, exception));
                }
                return;
            }
            case 11: {
                RequestRegistry requestRegistry = (RequestRegistry) this.target;
                RequestState config = (RequestState) this.argument;
                // Drops the finished request's state from the registry.
                requestRegistry.requests.remove(config);
                return;
            }
            // Exactly one of inMemoryCallback and fileCallback may be set; both set or both null
            // throws. The in-memory path logs the exception and answers with captureFrame's result
            // instead of reporting an error. The file path passes the exception to onError.
            case 12: {
                ImageCaptureProcessor requestRegistry = (ImageCaptureProcessor) this.target;
                ImageConversionException exception = (ImageConversionException) this.argument;
                if ((requestRegistry.inMemoryCallback != null) == (requestRegistry.fileCallback != null)) {
                    throw new IllegalStateException("One and only one callback is allowed.");
                }
                CaptureConfig identifier = requestRegistry.inMemoryCallback;
                if (identifier != null) {
                    Objects.requireNonNull(identifier);
                    Log.w("YOLOView", "capturePhoto: ImageCapture failed, falling back to captureFrame", exception);
                    ((UnaryFunction) identifier.callback).invoke(((YoloView) identifier.processor).captureFrame(identifier.isFront));
                }
                OnImageSavedCallback fileCallback = requestRegistry.fileCallback;
                if (fileCallback != null) {
                    Objects.requireNonNull(fileCallback);
                    fileCallback.onError(exception);
                }
                return;
            }
            // Converts the captured image to JPEG and delivers it through the config's callback. A
            // null conversion, or any exception, falls back to captureFrame. Otherwise the front
            // or rear routine orients the bytes, and the unoriented JPEG is sent if orientation
            // returns null.
            case 13: {
                ImageCaptureProcessor processor = (ImageCaptureProcessor) this.target;
                FrameImage image = (FrameImage) this.argument;
                CaptureConfig identifier = processor.inMemoryCallback;
                Objects.requireNonNull(identifier);
                Objects.requireNonNull(image);
                boolean isFront = identifier.isFront;
                UnaryFunction dispatcher = (UnaryFunction) identifier.callback;
                YoloView imgProcessor = (YoloView) identifier.processor;
                try {
                    int rotation = image.getImageInfo().getRotationDegrees();
                    // mirror is true only when lensFacing is 0. Both orientation routines receive
                    // it.
                    boolean mirror = (imgProcessor.lensFacing == 0);
                    byte[] jpegBytes = YoloView.toJpegBytes(imgProcessor, image);
                    if (jpegBytes == null) {
                        dispatcher.invoke(imgProcessor.captureFrame(isFront));
                    } else {
                        byte[] oriented = !isFront
                                ? YoloView.orientRearImage(imgProcessor, jpegBytes, rotation, mirror)
                                : YoloView.orientFrontImage(imgProcessor, jpegBytes, rotation, mirror);
                        dispatcher.invoke(oriented != null ? oriented : jpegBytes);
                    }
                } catch (Exception e) {
                    Log.e("YOLOView", "capturePhoto: error processing capture", e);
                    dispatcher.invoke(imgProcessor.captureFrame(isFront));
                } finally {
                    // Runs on every path through the try, so the image is closed whether bytes, a
                    // fallback frame or nothing was delivered.
                    image.close();
                }
                return;
            }
            // Writes the callback's ExifOptions into the saved file at its absolute path. The
            // OutputFileResults is only checked for null.
            case 14: {
                ImageCaptureProcessor processor = (ImageCaptureProcessor) this.target;
                OutputFileResults result = (OutputFileResults) this.argument;
                OnImageSavedCallback callback = processor.fileCallback;
                Objects.requireNonNull(callback);
                Objects.requireNonNull(result);
                ExifWriter.write(((File) callback.file).getAbsolutePath(), (ExifOptions) callback.exif);
                return;
            }
            // Under the session state's lock, removes every use case whose key id equals the id of
            // any key in argument. Matching is by id, not by UseCaseKey equality.
            case 15: {
                UseCaseSet setPresenter = (UseCaseSet) this.target;
                Set<UseCaseKey> keys = (Set<UseCaseKey>) this.argument;
                SessionState presenter = setPresenter.sessionState;
                Threads.checkMainThread();
                synchronized (presenter.lock) {
                    for (UseCaseKey useCaseKey : keys) {
                        // Iterate over a copy so that matching keys can be removed from the map.
                        for (Object possibleKey : new ArrayList<Object>(((HashMap) presenter.useCases).keySet())) {
                            if (((UseCaseKey) possibleKey).id.equals(useCaseKey.id)) {
                                ((HashMap) presenter.useCases).remove(possibleKey);
                            }
                        }
                    }
                }
                return;
            }
            case 16: {
                // Detaches the observer from the host's camera state LiveData.
                ControllerHost delegate = (ControllerHost) this.target;
                Observer observer = (Observer) this.argument;
                delegate.getInfo().getStateData().removeObserver(observer);
                return;
            }
            case 17: {
                // Detaches a ResultObserver from the controller's observable.
                CameraController cameraController = (CameraController) this.target;
                ResultObserver observer = (ResultObserver) this.argument;
                cameraController.getObservable().removeObserver(observer);
                return;
            }
            case 18: {
                removeSession();
                return;
            }
            // Passes the fetcher's stored result to onValue. RuntimeExceptions, including ones
            // thrown by onValue, propagate out of run(); only checked exceptions go to onError.
            case 19: {
                Fetcher fetcher = (Fetcher) this.target;
                Listener callback = (Listener) this.argument;
                try {
                    callback.onValue(fetcher.future.result);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    callback.onError(e);
                }
                return;
            }
            case 20: {
                handleSurfaceTermination();
                return;
            }
            // Reads the LiveData value once. A null box means no value is set yet, so the listener
            // is not called; otherwise it receives the boxed value.
            case 21: {
                LiveDataObservable manager = (LiveDataObservable) this.target;
                Listener listener = (Listener) this.argument;
                ValueBox state = (ValueBox) ((LiveData) manager.liveData).getValue();
                if (state != null) {
                    listener.onValue(state.value);
                }
                return;
            }
            // Same read as case 21, but it completes a future instead. No box fails the future
            // with IllegalStateException; otherwise the future is set to the box's value.
            case 22: {
                LiveDataObservable manager = (LiveDataObservable) this.target;
                ResultCallback callback = (ResultCallback) this.argument;
                ValueBox result = (ValueBox) ((LiveData) manager.liveData).getValue();
                if (result == null) {
                    callback.setException(new IllegalStateException("Observable has not yet been initialized with a value."));
                } else {
                    callback.set(result.value);
                }
                return;
            }
            // Delivers the boxed value to the Listener held as the entry's key. The entry's value
            // is not used here.
            case 23: {
                Map.Entry invoker = (Map.Entry) this.target;
                ValueBox result = (ValueBox) this.argument;
                ((Listener) invoker.getKey()).onValue(result.value);
                return;
            }
            // If the task's own future is not in the cancelled state, starts the delegate and
            // links future to its result. Otherwise future is cancelled with true, so a cancelled
            // task never starts its delegate here.
            case 24: {
                FutureTask task = (FutureTask) this.target;
                ResultFuture future = (ResultFuture) this.argument;
                if (!(task.future.state instanceof CancellationMarker)) {
                    future.setFuture(task.delegate.start());
                } else {
                    future.cancel(true);
                }
                return;
            }
            // Sends the event map only while a sink is attached; with a null sink the event is
            // dropped. A send exception is logged under the receiver's tag, not rethrown.
            case 25: {
                PlatformViewResult receiver = (PlatformViewResult) this.target;
                Map eventData = (Map) this.argument;
                try {
                    EventSink sink = receiver.eventHandler.sink;
                    if (sink != null) {
                        sink.send(eventData);
                    }
                } catch (Exception e) {
                    Log.e(receiver.tag, "Error sending typed event", e);
                }
                return;
            }
            // Reports false first to the view's onErrorCallback, then to deferredOnError, skipping
            // either one that is null.
            case 26: {
                YoloView processor = (YoloView) this.target;
                UnaryFunction deferredOnError = (UnaryFunction) this.argument;
                Predictor mlSegmenter = processor.predictor;
                UnaryFunction callback = processor.onErrorCallback;
                if (callback != null) {
                    callback.invoke(Boolean.FALSE);
                }
                if (deferredOnError != null) {
                    deferredOnError.invoke(Boolean.FALSE);
                }
                return;
            }
            // Counts the latch down in finally, so a waiting thread is released even when the task
            // throws. The exception still leaves run().
            case 27: {
                Task task = (Task) this.target;
                CountDownLatch latch = (CountDownLatch) this.argument;
                try {
                    task.run();
                } finally {
                    latch.countDown();
                }
                return;
            }
            case 28: {
                completeFuture();
                return;
            }
            // Reached for any taskType above 28 or below 0. Appends the entry to the set's
            // entries.
            default: {
                ListenerSet listenerSet = (ListenerSet) target;
                ListenerEntry info = (ListenerEntry) argument;
                listenerSet.entries.add(info);
                return;
            }
        }
    }
}
