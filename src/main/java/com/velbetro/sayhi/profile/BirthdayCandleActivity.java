package com.velbetro.sayhi.profile;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.ByteArrayOutputStream;

import app.telvidex.school.R;
import profile.ui.BirthdayCandleLifecycleObserver;
import profile.ui.CandleToggleListener;
import profile.ui.SensorLifecycleObserver;
import profile.ui.ValueObserver;

/**
 * The birthday event: a lit candle that goes out when the user blows into the microphone. The
 * flame leans as the phone tilts. The microphone is read only while the screen is resumed.
 */
public class BirthdayCandleActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;

    static final String STATE_BURNING = "burning";
    static final String STATE_RESULT = "result";

    private CandleView candleView;
    private SoundRecorder recorder;
    private final MutableLiveData<String> stateSource = new MutableLiveData<>();
    private final MediatorLiveData<String> state = new MediatorLiveData<>();
    private ActivityResultLauncher<String> micPermissionLauncher;
    private boolean micAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        candleView = new CandleView(this);
        root.addView(candleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText(R.string.ok);
        close.setOnClickListener(new CandleToggleListener(this));
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        // The candle shows whatever state the mediator holds; it starts lit.
        state.addSource(stateSource, new ValueObserver(state, 0));
        state.observe(this, candleView::setState);
        stateSource.setValue(STATE_BURNING);

        recorder = new SoundRecorder();
        recorder.listener = new BlowLevelListener(this, candleView, recorder);
        micPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (Boolean.TRUE.equals(granted) && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                recorder.start(this);
            }
        });
        getLifecycle().addObserver(new BirthdayCandleLifecycleObserver(this, recorder));

        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            getLifecycle().addObserver(new SensorLifecycleObserver(this, sensorManager, candleView));
        }
    }

    /**
     * The microphone follows the screen: it records while resumed, stops when paused, and is
     * released when the screen goes.
     */
    public static void onLifecycleState(BirthdayCandleActivity activity, SoundRecorder recorder, Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                if (STATE_RESULT.equals(activity.state.getValue())) {
                    return;
                }
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    recorder.start(activity);
                } else if (!activity.micAsked) {
                    // Asked once per screen: the permission screen pauses this one, and a refusal
                    // must not ask again on the next resume.
                    activity.micAsked = true;
                    activity.micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
                }
                return;
            case ON_PAUSE:
                recorder.cancel();
                return;
            case ON_DESTROY:
                recorder.cancel();
                recorder.listener = null;
                if (recorder.thread != null) {
                    try {
                        recorder.thread.join(1000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                recorder.release();
                return;
            default:
        }
    }

    /**
     * The tilt sensor is listened to only while the screen is resumed.
     */
    public static void onSensorLifecycle(BirthdayCandleActivity activity, SensorManager sensorManager,
                                         SensorEventListener listener, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            sensorManager.unregisterListener(listener);
        }
    }

    /**
     * The candle is out: the state turns to the result.
     */
    public static void onBlowDetected(BirthdayCandleActivity activity) {
        activity.stateSource.setValue(STATE_RESULT);
    }

    /**
     * Reads the microphone on a background thread (MicLevelRunnable) and reports the loudness to
     * its listener on the main thread.
     */
    public static final class SoundRecorder {
        /**
         * Told on the main thread when a recording ends on its own (not cancelled), with the bytes
         * kept and the time it ran.
         */
        public interface LevelListener {
            void onRecorded(byte[] audio, long durationMs);
        }

        private static final int SAMPLE_RATE = 44100;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private AudioRecord audioRecord;
        private int bufferSize;
        private volatile boolean recording;
        private volatile boolean cancelled;
        private Thread thread;
        LevelListener listener;

        static void setRecording(SoundRecorder recorder, boolean recording) {
            recorder.recording = recording;
        }

        static AudioRecord getAudioRecord(SoundRecorder recorder) {
            return recorder.audioRecord;
        }

        static int getBufferSize(SoundRecorder recorder) {
            return recorder.bufferSize;
        }

        static boolean isRecording(SoundRecorder recorder) {
            return recorder.recording;
        }

        static LevelListener getListener(SoundRecorder recorder) {
            return recorder.listener;
        }

        static Handler getHandler(SoundRecorder recorder) {
            return recorder.handler;
        }

        static boolean isCancelled(SoundRecorder recorder) {
            return recorder.cancelled;
        }

        /**
         * Starts reading the microphone unless it is already read; needs RECORD_AUDIO.
         */
        void start(Context context) {
            if (recording) {
                return;
            }
            // A cancelled recording ends after its current read; it is waited for before its
            // microphone is let go.
            if (thread != null) {
                try {
                    thread.join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            release();
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 2048);
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                audioRecord = null;
                return;
            }
            cancelled = false;
            recording = true;
            thread = new Thread(new MicLevelRunnable(this, new ByteArrayOutputStream()), "mic-level");
            thread.start();
        }

        /**
         * false ends the recording; the listener then hears the end.
         */
        void setActive(boolean active) {
            if (!active) {
                recording = false;
            }
        }

        /**
         * Lets the microphone go once no recording runs; a recording thread still ending keeps it
         * until the next start.
         */
        void release() {
            if (!recording && audioRecord != null && (thread == null || !thread.isAlive())) {
                audioRecord.release();
                audioRecord = null;
            }
        }

        /**
         * Ends the recording without telling the listener.
         */
        void cancel() {
            cancelled = true;
            recording = false;
        }
    }

    /**
     * Draws a candle whose flame leans with the phone's tilt; the "result" state draws it out.
     */
    static final class CandleView extends View implements SensorEventListener {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private String state = STATE_BURNING;
        private float lean;

        CandleView(Context context) {
            super(context);
        }

        void setState(String state) {
            this.state = state;
            invalidate();
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // x gravity of +-9.8 leans the flame by up to 30 degrees.
            lean = Math.max(-30f, Math.min(30f, -event.values[0] * 3f));
            invalidate();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cx = getWidth() / 2f;
            float w = getWidth() / 10f;
            float top = getHeight() * 0.45f;
            paint.setColor(0xFFF5E6C8);
            canvas.drawRect(cx - w / 2f, top, cx + w / 2f, getHeight() * 0.85f, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawRect(cx - 2f, top - w / 3f, cx + 2f, top, paint);
            if (!STATE_RESULT.equals(state)) {
                canvas.save();
                canvas.rotate(lean, cx, top - w / 3f);
                paint.setColor(0xFFFFA726);
                canvas.drawOval(new RectF(cx - w / 3f, top - w * 1.4f, cx + w / 3f, top - w / 3f), paint);
                paint.setColor(0xFFFFEB3B);
                canvas.drawOval(new RectF(cx - w / 6f, top - w, cx + w / 6f, top - w / 3f), paint);
                canvas.restore();
            }
        }
    }
}
