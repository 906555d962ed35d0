/*
 * Drives a native text-to-speech engine as one process-wide instance: it initializes the engine in
 * stages, starts texts, plays the synthesized audio and reports each text's outcome to listeners
 * and to a script bridge. Initialization runs fetchToken, onAssetsCopied, a ticket fetch and
 * initEngine, with work on the I/O scheduler and each result delivered on the main scheduler,
 * ending in setInitResult, which also runs actions parked by runWhenReady. speak registers each
 * text under a generated id; TtsCallback streams audio into audioPlayer and, through
 * finishUtterance, reports 30001 when a text ends and 30002 when it is cancelled or fails. setup
 * must come before initialize, or initialization fails with "not set config".
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.mit.nui.Constants;
import com.alibaba.mit.nui.INativeTtsCallback;
import com.alibaba.mit.nui.NativeNui;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsEngine {
    private static final int PLAY_MODE_STREAM = 1;
    /**
     * Init progress: 0 before any attempt, 1 while initialize's chain runs, 2 after success, 3
     * after failure; only 2 counts as initialized, and 3 lets a later initialize try again.
     */
    public final AtomicInteger initState = new AtomicInteger(0);
    public final AtomicInteger utteranceCount = new AtomicInteger(0);
    /**
     * Texts started but not yet reported; guarded by its own monitor and drained by stop, which
     * reports each as 30002.
     */
    public final Queue<String> pendingTexts = new LinkedList<>();
    public final Set<PlayCallback> listeners = new CopyOnWriteArraySet<>();
    /**
     * Maps utterance id to text so the native callbacks, which carry only the id, can tell which
     * text finished.
     */
    public final ConcurrentHashMap<String, String> pendingTextById = new ConcurrentHashMap<>();
    public final PcmAudioPlayer audioPlayer = new PcmAudioPlayer(24000);
    public Context context;
    public AppConfig config;
    public NativeNui nui;
    /**
     * One-shot rewrite rules consumed by applyTextRules.
     */
    public ArrayList<MessageRule> textRules = new ArrayList<>();
    public ResultCallback initListener;
    public NaviCallback naviCallback;
    public TelephonyManager telephonyManager;
    public EngineListener engineListener;
    /**
     * Actions parked by runWhenReady until setInitResult drains them; guarded by this object's
     * monitor.
     */
    public final Queue<Consumer<Boolean>> readyActions = new LinkedList<>();

    /**
     * Runs on the main scheduler with the value emitted by fetchToken; false ends init as failed,
     * otherwise a ticket is requested and handled in onTicketReceived.
     */
    private void onAssetsCopied(Boolean aBoolean) throws Throwable {
        if (!aBoolean) {
            setInitResult(false, -1, "copyAssetsData error");
            return;
        }
        TtsInitHelper.fetchTicket(context,
                config.getSettings(),
                this::onTicketReceived);
    }

    public static TtsEngine getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Runs on the I/O scheduler. Any earlier native instance is released before a new one is made.
     * The emitted value is the init code plus the voice code, and onInitResult treats only a sum
     * of 0 as success; e.g. init 0 with a missing voice file emits -1 and init fails.
     */
    private void initEngine(String ticket, AsyncEmitter emitter) throws Throwable {
        if (nui != null) {
            nui.tts_release();
        }
        nui = new NativeNui(Constants.ModeType.MODE_TTS);
        int result = nui.tts_initialize(new TtsCallback(), ticket, Constants.LogLevel.LOG_LEVEL_ERROR, false);
        boolean isSuccess = result == 0;
        int voiceResult = 0;
        if (isSuccess) {
            voiceResult = applyConfiguredVoice();
            applyDefaults();
        } else {
            TtsInitHelper.clearTicket("");
        }
        emitter.setValue(result + voiceResult);
    }

    /**
     * A null or empty ticket ends init as failed.
     */
    private void onTicketReceived(String ticket) {
        if (TextUtils.isEmpty(ticket)) {
            setInitResult(false, -1, "get ticket failed");
        } else {
            initWithTicket(ticket);
        }
    }

    /**
     * First init stage, on the I/O scheduler; its emitted value goes to onAssetsCopied.
     */
    private void fetchToken(AsyncEmitter emitter) throws Throwable {
        emitter.setValue(TicketProvider.getTicket(context));
    }

    public void addListener(PlayCallback listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public synchronized boolean hasAudio() {
        return audioPlayer.isPlaying();
    }

    /**
     * Only the saved name "aiqi" picks a named voice file; any other name, including the default
     * "aijia", uses the default voice file. A missing file returns -1 without touching the engine;
     * otherwise the engine's code is returned, 0 on success.
     */
    public final int applyConfiguredVoice() {
        // Read the saved voice name from config preferences
        String voiceName = config.getPrefs().getString("aliTtsVoice", "aijia");
        File voiceFile = VoiceFileHelper.getDefaultVoiceFile(context);

        if ("aiqi".equals(voiceName)) {
            voiceFile = VoiceFileHelper.getVoiceFile(context, "aiqi");
        }

        if (!voiceFile.exists()) {
            sendEvent("setVoice", -1, "file not exists");
            return -1;
        }

        int result = nui.setparamTts("extend_font_name", voiceFile.getAbsolutePath());
        return result != 0 ? result : 0;
    }

    public void setup(Context context, AppConfig config) {
        this.context = context;
        this.config = config;
    }

    public void addListeners(Set<PlayCallback> listeners) {
        if (listeners != null && !listeners.isEmpty()) {
            this.listeners.addAll(listeners);
        }
    }

    /**
     * Synchronized so two callers cannot both move initState to 1; a call while the state is 1
     * returns and leaves it to the running chain to call setInitResult.
     */
    public synchronized void initialize() {
        if (context != null && config != null) {
            if (isInitialized()) {
                setInitResult(true, 0, "mInitialized is true");
                return;
            }
            if (initState.get() == 1) {
                return;
            }
            initState.set(1);
            AsyncChain.of(this::fetchToken)
                    .subscribeOn(IoScheduler.getInstance())
                    .observeOn(MainScheduler.getInstance())
                    .subscribe(
                            this::onAssetsCopied,
                            this::onInitError
                    );
            return;
        }
        setInitResult(false, -1, "not set config");
    }

    private void onInitError(Throwable throwable) throws Throwable {
        setInitResult(false, -1, throwable != null ? throwable.getMessage() : "init  error");
    }

    /**
     * Called after each successful native init: speed is fixed at 1.0 and volume comes from
     * settings, falling back to 1.0 when blank.
     */
    public final void applyDefaults() {
        // Default speech speed
        nui.setparamTts("speed_level", "1.0");
        String volume = config.getSettings().getVolume();
        if (TextUtils.isEmpty(volume)) {
            volume = "1.0";
        }
        nui.setparamTts("volume", volume);
    }

    /**
     * For sendEvent("setVoice", -1, "file not exists") the bridge gets an object with action
     * "setVoice" and value "{\"code\":-1,\"msg\":\"file not exists\"}", the value being nested
     * JSON held as a string. Without a bridge nothing is sent and engineListener is not called
     * either.
     */
    public final void sendEvent(String action, int code, String message) {
        if (config == null || config.getBridge() == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", action);
            JSONObject value = new JSONObject();
            value.put("code", code);
            value.put("msg", message);
            obj.put("value", value.toString());
            config.getBridge().callJs(obj.toString());
            if (engineListener != null) {
                engineListener.onResult(obj.toString());
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Not synchronized: pollReadyAction holds the lock only while taking one action, so each
     * action runs outside the lock and may itself call runWhenReady or initialize.
     */
    public final void setInitResult(boolean success, int code, String message) {
        initState.set(success ? 2 : 3);
        if (initListener != null) {
            initListener.onResult(success, code, message);
        }
        sendEvent("init", code, message);
        // Calls deferred until the engine was ready run now, told whether it is.
        Consumer<Boolean> action;
        while ((action = pollReadyAction()) != null) {
            action.accept(success);
        }
    }

    private synchronized Consumer<Boolean> pollReadyAction() {
        return readyActions.poll();
    }

    /**
     * Runs the action once initialization ends (at once when initialized), and starts
     * initialization when none runs.
     */
    public synchronized void runWhenReady(Consumer<Boolean> action) {
        // When initialized, the action runs at once on the caller's thread with true. Otherwise it
        // is parked first, so initialize either starts a chain, finds one running, or, without
        // config, fails at once and drains this action with false.
        if (isInitialized()) {
            action.accept(true);
            return;
        }
        readyActions.add(action);
        initialize();
    }

    public void setEngineListener(EngineListener listener) {
        engineListener = listener;
    }

    /**
     * Speaks the text with the named voice, which stays chosen.
     */
    public synchronized void playWithVoice(String text, String voiceName) {
        // setVoice's result is ignored, so on failure the text is spoken with the current voice.
        setVoice(voiceName);
        speak(text);
    }

    /**
     * Cancels the utterance with that id; it is reported as 30002.
     */
    public synchronized void cancel(String utteranceId) {
        if (!isInitialized()) {
            return;
        }
        int result = nui.cancelTts(utteranceId);
        if (result != 0) {
            sendEvent("cancelTts", result, getErrorMsg());
        }
    }

    public synchronized void pause() {
        if (isInitialized()) {
            nui.pauseTts();
        }
    }

    public synchronized void resume() {
        if (isInitialized()) {
            nui.resumeTts();
        }
    }

    /**
     * Stops speaking and forgets the listeners and text rules.
     */
    public void releaseAll() {
        stop();
        clearListeners();
        clearTextRules();
    }

    public final String getErrorMsg() {
        return nui.getparamTts("error_msg");
    }

    public final boolean isInitialized() {
        return initState.get() == 2;
    }

    /**
     * Third init stage: initEngine runs on the I/O scheduler and its summed code comes back on the
     * main scheduler in onInitResult.
     */
    public final void initWithTicket(String ticket) {
        AsyncChain.of(emitter -> initEngine(ticket, emitter))
                .subscribeOn(IoScheduler.getInstance())
                .observeOn(MainScheduler.getInstance())
                .subscribe(this::onInitResult, this::onInitTtsError);
    }

    private void onInitResult(Integer integer) throws Throwable {
        // Read after the init call so a failed native init reports the engine's own message.
        String errorMsg = getErrorMsg();
        setInitResult(integer == 0, integer, errorMsg);
    }

    private void onInitTtsError(Throwable throwable) throws Throwable {
        setInitResult(false, -1, throwable != null ? throwable.getMessage() : "initTts  error");
    }

    public synchronized void speak(String text) {
        // During a phone call the text is never queued or passed to the engine; it is reported as
        // 30002 at once.
        if (isPhoneCallActive()) {
            dispatchPlayResult(text, 30002);
            sendEvent("playSound", -1, "call: " + text);
            return;
        }
        synchronized (this.pendingTexts) {
            this.pendingTexts.add(text);
        }
        // The count keeps ids apart for texts spoken within the same millisecond.
        String utteranceId = System.currentTimeMillis() + "-" + utteranceCount.incrementAndGet();
        // Registered before startTts so a callback for this id finds its text.
        pendingTextById.put(utteranceId, text);
        int result = nui.startTts(String.valueOf(PLAY_MODE_STREAM), utteranceId, text);
        // A refused start goes through finishUtterance, which also takes the text out of both
        // pending structures.
        if (result != 0) {
            finishUtterance(utteranceId, 30002);
            sendEvent("startTts", result, text + ": " + getErrorMsg());
        }
    }

    public synchronized void playNaviTts(String text, String utteranceId) {
        // With a navi callback and non-empty text the request goes to that callback; otherwise,
        // including for empty text, it goes to the script bridge as playNaviTTS. Any exception,
        // such as from a missing config or bridge, is swallowed and the request is dropped.
        try {
            JSONObject obj = new JSONObject();
            if (naviCallback != null && !TextUtils.isEmpty(text)) {
                obj.put("ttsPlayType", PLAY_MODE_STREAM);
                obj.put("content", text);
                obj.put("soundId", utteranceId);
                obj.put("url", "");
                obj.put("priority", 1000);
                obj.put("expDate", 90000);
                naviCallback.play(obj.toString());
            } else {
                obj.put("action", "playNaviTTS");
                obj.put("soundStr", text);
                obj.put("soundId", utteranceId);
                obj.put("naviCallBack", naviCallback);
                config.getBridge().callJs(obj.toString());
            }
        } catch (Exception ignored) {
        }
    }

    public int setVoice(String voiceName) {
        File voiceFile = VoiceFileHelper.getVoiceFile(context, voiceName);
        if (!voiceFile.exists()) {
            sendEvent("setVoice", -1, "file not exists");
            return -1;
        }
        int result = nui.setparamTts("extend_font_name", voiceFile.getAbsolutePath());
        if (result != 0) {
            return result;
        }
        // Save voice name to config preferences
        config.getPrefs().putString("aliTtsVoice", voiceName);
        return 0;
    }

    public void removeListener(PlayCallback listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public final boolean isPhoneCallActive() {
        // The TelephonyManager is looked up once and cached. Ringing and off-hook both count as a
        // call; without a context the answer is false.
        if (telephonyManager == null && context != null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    private void notifyListeners(String text, int resultCode) {
        // The listener set is copy-on-write, so a listener may add or remove listeners during this
        // loop.
        for (PlayCallback listener : listeners) {
            if (listener != null) {
                listener.onPlayResult(text, resultCode);
            }
        }
    }

    public final void finishUtterance(String utteranceId, int resultCode) {
        // The empty-map check makes callbacks for ids forgotten by stop return silently; an id
        // missing from a non-empty map is reported as an onTtsConvertEnd event instead.
        if (pendingTextById.isEmpty()) {
            return;
        }
        String text = pendingTextById.remove(utteranceId);
        if (text == null) {
            sendEvent("onTtsConvertEnd", -1, "text is null");
            return;
        }
        synchronized (pendingTexts) {
            // For duplicate texts only the first equal entry is removed, leaving one per text
            // still pending.
            pendingTexts.remove(text);
        }
        dispatchPlayResult(text, resultCode);
    }

    public final void dispatchPlayResult(String text, int resultCode) {
        // Any result but 30001 also sends an action code to the bridge.
        if (config != null && config.getBridge() != null && resultCode != 30001) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("actionCode", "111109002");
                config.getBridge().sendJs(obj.toString());
            } catch (JSONException ignored) {
            }
        }
        // Listeners are called later through a post to the main scheduler, not inside the caller's
        // lock.
        MainScheduler.getInstance().post(() -> notifyListeners(text, resultCode));
    }

    public synchronized void addTextRule(String rule) {
        textRules.add(MessageRule.parse(rule));
    }

    public synchronized String applyTextRules(String message, int soundCount) {
        // Rules are walked from newest to oldest so removing index i does not shift rules still to
        // visit, and each rule that fires is removed, so it applies once. rulePos 0 fires on a
        // text match whatever soundCount is; 1 and 2 fire only on an equal soundCount. E.g. a rule
        // prepending "Note: " for count 2 turns "Turn left" with count 2 into "Note: Turn left",
        // and a second call returns "Turn left" unchanged.
        try {
            ArrayList<MessageRule> rules = textRules;
            for (int i = rules.size() - 1; i >= 0; i--) {
                MessageRule rule = rules.get(i);

                // rulePos: 0 replaces, 1 prepends, 2 appends
                if (rule.rulePos == 0 && message.contains(rule.originMsg)) {
                    // originMsg and targetMsg are quoted so replaceFirst matches literally, as
                    // contains() does.
                    message = message.replaceFirst(Pattern.quote(rule.originMsg),
                            Matcher.quoteReplacement(rule.targetMsg));
                    textRules.remove(i);
                } else if ((rule.rulePos == 1 || rule.rulePos == 2) && rule.soundCount == soundCount) {
                    message = rule.rulePos == 1
                            ? rule.targetMsg.concat(message)
                            : message.concat(rule.targetMsg);
                    textRules.remove(i);
                }
            }
            return message;
        } catch (Exception ignored) {
            // On an exception the text as rewritten so far is returned.
            return message;
        }
    }

    public synchronized void stop() {
        if (!isInitialized()) {
            sendEvent("clear", -1, "not init");
            return;
        }
        // Ids are forgotten before the native cancel so its cancel callbacks find the map empty
        // and return, while every pending text is reported 30002 here, once each.
        pendingTextById.clear();
        synchronized (pendingTexts) {
            for (String text : pendingTexts) {
                dispatchPlayResult(text, 30002);
            }
            pendingTexts.clear();
        }
        int result = nui.cancelTts("");
        if (result != 0) {
            sendEvent("cancelTts", result, getErrorMsg());
        }
        audioPlayer.stop();
    }

    public synchronized void clearTextRules() {
        textRules.clear();
    }

    public void setInitListener(ResultCallback listener) {
        initListener = listener;
    }

    public synchronized void setNaviCallback(NaviCallback callback) {
        naviCallback = callback;
    }

    public Set<PlayCallback> getListeners() {
        return listeners;
    }

    public void clearListeners() {
        listeners.clear();
    }

    public AppConfig getConfig() {
        return config;
    }

    public static class InstanceHolder {
        /**
         * Created when the holder class is first used, which the JVM does once and thread-safely.
         */
        public static final TtsEngine INSTANCE = new TtsEngine();

        public static TtsEngine getInstance() {
            return INSTANCE;
        }
    }

    public class TtsCallback implements INativeTtsCallback {
        /**
         * task_id is used as the utterance id that speak registered in pendingTextById.
         */
        @Override
        public void onTtsEventCallback(TtsEvent ttsEvent, String task_id, int ret_code) {
            switch (ttsEvent) {
                case TTS_EVENT_START:
                case TTS_EVENT_RESUME:
                    // Start and resume both start the player; pause leaves it as it is.
                    if (!audioPlayer.play()) {
                        sendEvent("ttsEvent", -1, "play fail");
                    }
                    return;
                case TTS_EVENT_PAUSE:
                default:
                    return;
                case TTS_EVENT_END:
                    finishUtterance(task_id, 30001);
                    return;
                case TTS_EVENT_CANCEL:
                case TTS_EVENT_ERROR:
                    finishUtterance(task_id, 30002);
                    if (ttsEvent == TtsEvent.TTS_EVENT_ERROR) {
                        sendEvent("ttsEvent", ret_code, getErrorMsg());
                    }
            }
        }

        @Override
        public void onTtsDataCallback(String info, int infoLen, byte[] data) {
            // Audio chunks are written to the player in arrival order; an empty chunk is only
            // reported as an event.
            if (data == null || data.length == 0) {
                sendEvent("onTtsDataCallback", -1, "data is null");
                return;
            }
            audioPlayer.write(data);
        }

        @Override
        public void onTtsVolCallback(int cur_vol) {
        }
    }
}
