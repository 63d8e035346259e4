/*
 * Drives the screen for one voice or video call and reacts to the RtcSignalManager singleton,
 * which it registers as its listener in onCreate and clears first thing in onDestroy. Listener
 * callbacks are moved onto the UI thread, then update the status text, the remote renderer, the
 * call timer and the audio mode. One main-looper Handler runs four self-reposting Runnables: the
 * waiting dots, the one-second call timer, a watchdog that retries binding the local video track,
 * and a three-second first-frame check that rebuilds the local track once while dialing before it
 * shows the overlay. The finishRequested, callConnected, cameraOff and videoCall flags are shared
 * by all of these paths and decide which of them still act.
 */
package com.chat.uikit.rtc

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Rational
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import apkmanager.stringen.v1.H7d278fb7
import com.chat.uikit.enity.UserInfo
import databinding.ActivityCallBinding
import image.ImageLoader
import io.livekit.android.renderer.TextureViewRenderer
import io.livekit.android.room.track.VideoTrack
import livekit.org.webrtc.RendererCommon
import livekit.org.webrtc.SurfaceViewRenderer
import app.bootstrap.CommonStringIds
import app.system.StatusBarCompat
import theme.Defaults
import user.UserInfoManager
import app.util3.DensityUtils
import app.util3.DialogManager
import java.util.Locale

/**
 * 呼叫介面（Activity）。
 *
 * 提供來電/通話畫面、語音/視訊介面與通話狀態控制。
 */
class CallActivity : AppCompatActivity(), RtcSignalManager.CallListener {

    // UI 綁定
    private var binding: ActivityCallBinding? = null
    // 本地視訊渲染器
    private var localRenderer: TextureViewRenderer? = null
    // 遠端視訊渲染器
    private var remoteRenderer: SurfaceViewRenderer? = null
    // 音訊控制器
    private var audioManager: AudioManager? = null
    // 是否已請求結束通話
    private var finishRequested = false
    // 是否曾進入 PIP 模式
    private var wasInPictureInPicture = false
    // 通話時長（秒）
    private var callSeconds = 0
    // 攝影機是否關閉
    private var cameraOff = false
    // 是否靜音
    private var muted = false
    // 是否開啟擴音
    private var speakerOn = false
    // 遠端視訊軌道
    private var remoteVideoTrack: VideoTrack? = null
    // 目前綁定的本地視訊軌道
    private var boundTrack: VideoTrack? = null
    // 是否為視訊通話
    private var videoCall = false
    // 是否已進入通話狀態
    private var callConnected = false
    // 重試計數
    private var retryCount = 0
    // 視訊幀輸出 sink
    private var videoSink: FirstFrameSink? = null
    // 是否已重建過本地視訊
    private var rebuildPending = false
    // UI handler
    private val handler = Handler(Looper.getMainLooper())
    // 動畫集合
    private val animators = ArrayList<Animator>()
    // 點點動畫索引
    private var dotIndex = 2
    // 是否播放點點動畫
    private var dotsAnimating = false

    /**
     * 點點動畫 Runnable。
     *
     * 透過 handler 週期性更新文字，供等待接通時使用。
     */
    private val dotsRunnable = object : Runnable {
        // Cycles dotIndex through 0, 1, 2 and appends dotIndex + 1 copies of a string to a fixed
        // prefix. Because startRingAnimation sets dotIndex to 2, the first tick wraps to 0 and
        // shows one copy, then two, then three, then one again.
        override fun run() {
            // Returning without reposting is what ends the loop. stopRingAnimation and
            // onCallAcceptedUi clear this flag and also remove any pending post.
            if (!dotsAnimating) return
            dotIndex = (dotIndex + 1) % 3
            binding!!.statusText.text = H7d278fb7._se_v1("").intern() +
                H7d278fb7._se_v1("").intern().repeat(dotIndex + 1)
            // Reschedules itself every 450 ms for as long as dotsAnimating stays true.
            handler.postDelayed(this, 450)
        }
    }

    /**
     * 通話計時 Runnable。
     *
     * 以 1 秒為單位更新 UI 文字，供通話中時長顯示。
     */
    private val timerRunnable = object : Runnable {
        override fun run() {
            // Stops the chain once the activity is finishing, so the loop never touches views that
            // are being torn down.
            if (isDestroyed || isFinishing) return
            // The counter is incremented before it is displayed. startCallUi posts this Runnable
            // without delay, so the first text appears at once and reads one second.
            callSeconds += 1
            // Splits the seconds into minutes and seconds using a format string from H7d278fb7.
            // For example, 125 gives 2 and 5. Minutes keep growing past 59 because hours are never
            // split out.
            binding!!.durationText.text = String.format(
                Locale.getDefault(),
                H7d278fb7._se_v1("").intern(),
                callSeconds / 60,
                callSeconds % 60
            )
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * 視訊 Track 監控 Runnable。
     *
     * - 定期嘗試綁定本地視訊 Track
     * - 撥號中若本地 Track 不存在則建立
     * - 連續失敗時記錄錯誤
     */
    private val watchdogRunnable = object : Runnable {
        override fun run() {
            // Each guard returns without reposting, so the chain stops. startWatchdog is the only
            // way to start it again.
            if (finishRequested || isFinishing || isDestroyed) return
            // While the camera is off or the activity is in picture-in-picture, no binding is
            // tried. toggleCamera and leaving picture-in-picture call startWatchdog again.
            if (cameraOff) return
            if (isInPictureInPictureMode) return
            val mgr = RtcSignalManager.getInstance()
            val dialing = mgr.getState() == RtcSignalManager.State.DIALING
            // Binding is only tried while dialing or after onCallConnected; in any other state the
            // chain simply ends.
            if (!dialing && !callConnected) return
            // A successful bind ends the chain. ensureVideoTrackAttached has already scheduled the
            // first-frame check by then.
            if (ensureVideoTrackAttached()) return
            // While dialing, asks the manager to create the missing local track so that a later
            // tick can bind it.
            if (dialing && mgr.getLocalVideoTrack() == null) {
                mgr.createLocalVideoTrack()
            }
            // startWatchdog resets retryCount, so one run allows 60 tries at 500 ms each, roughly
            // 30 seconds, before giving up.
            retryCount++
            if (retryCount < 60) {
                handler.postDelayed(this, 500)
                return
            }
            // Once retries run out, only the manager's last error is logged and the chain stops
            // for good.
            val error = RtcSignalManager.getInstance().getLastError()
            Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + error)
        }
    }

    /**
     * 視訊逾時檢查 Runnable。
     *
     * 本地視訊綁定後若仍無畫面，撥號中先重建一次本地視訊 Track，再失敗則顯示覆蓋層。
     */
    private val timeoutRunnable = object : Runnable {
        override fun run() {
            if (finishRequested || isFinishing || isDestroyed) return
            val mgr = RtcSignalManager.getInstance()
            val dialing = mgr.getState() == RtcSignalManager.State.DIALING
            // With no sink, nothing is bound or a rebuild has just cleared it, so there is no
            // frame to check.
            val sink = videoSink ?: return
            val firstFrame = sink.hasFirstFrame()
            val tag = H7d278fb7._se_v1("").intern()
            // A frame has reached the sink, so the overlay is removed and no rebuild is needed.
            if (firstFrame) {
                Log.i(tag, H7d278fb7._se_v1("").intern())
                hideOverlay()
                return
            }

            // Only the dialing state acts on a missing frame. When the call is already connected,
            // this check ends without doing anything.
            if (dialing) {
                // The first miss while dialing triggers exactly one rebuild. rebuildPending stays
                // true until startWatchdog is called with its default argument.
                if (!rebuildPending) {
                    rebuildPending = true
                    val error = mgr.getLastError()
                    Log.w(tag, H7d278fb7._se_v1("").intern() + error + H7d278fb7._se_v1("").intern())
                    val track = boundTrack
                    if (track != null) {
                        try { track.removeRenderer(sink) } catch (e: Exception) {}
                    }
                    // Clearing boundTrack and videoSink makes the next ensureVideoTrackAttached
                    // bind the recreated track with a fresh FirstFrameSink instead of taking its
                    // same-track early return.
                    boundTrack = null
                    videoSink = null
                    mgr.recreateLocalVideoTrack()
                    // Passing false keeps rebuildPending true, so the next timeout takes the
                    // overlay branch rather than rebuilding again.
                    startWatchdog(false)
                    return
                }
                // The second miss after a rebuild logs the error and shows the overlay.
                // showOverlay does nothing while the camera is off.
                val error = mgr.getLastError()
                Log.e(tag, H7d278fb7._se_v1("").intern() + error + H7d278fb7._se_v1("").intern())
                showOverlay()
            }
        }
    }

    /**
     * 通話層級錯誤回呼。
     *
     * 透過 UI thread 顯示錯誤並結束通話。
     */
    override fun onError(message: String?) {
        // Every listener callback hands its work to runOnUiThread, so the view code runs on the
        // main thread whichever thread the manager calls from.
        runOnUiThread { finishWithToast(message) }
    }

    /**
     * 遠端視訊 Track 移除回呼。
     *
     * 解除遠端渲染器繫結。
     */
    override fun onTrackDetached() {
        runOnUiThread { detachRemoteTrack() }
    }

    /**
     * 連線中狀態回呼。
     *
     * 更新狀態文字。
     */
    override fun onConnecting() {
        runOnUiThread { updateConnectingText() }
    }

    /**
     * 通話接通回呼。
     *
     * 啟動通話計時與音訊控制。
     */
    override fun onCallConnected() {
        runOnUiThread { startCallUi() }
    }

    /**
     * 遠端視訊 Track 加入回呼。
     *
     * 綁定遠端渲染器並隱藏等待動畫。
     */
    override fun onTrackAttached(track: VideoTrack) {
        runOnUiThread { attachRemoteTrack(track) }
    }

    /**
     * 呼叫被接受回呼。
     *
     * 更新 UI 狀態。
     */
    override fun onAccepted() {
        // Only switches the status text and buttons; call timing starts later, in onCallConnected.
        runOnUiThread { onCallAcceptedUi() }
    }

    /**
     * 處理返回鍵行為。
     *
     * 撥號中或通話中嘗試進入 PIP；其他情況直接結束通話。
     */
    override fun onBackPressed() {
        val mgr = RtcSignalManager.getInstance()
        val stage = mgr.getState()
        // Outside the dialing and in-call states, or once finishing has been requested, Back
        // cancels the call in the manager and closes the screen.
        if ((stage != RtcSignalManager.State.DIALING && stage != RtcSignalManager.State.IN_CALL) || finishRequested) {
            mgr.cancel()
            finishCall()
            return
        }
        // Picture-in-picture needs API 26 and a system feature, whose name is a string from
        // H7d278fb7.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            packageManager.hasSystemFeature(H7d278fb7._se_v1("").intern())
        ) {
            // Video calls use a 9:16 window and voice calls a square one. Seamless resize is only
            // set on API 31 and higher, and only for video.
            val params = PictureInPictureParams.Builder()
                .setAspectRatio(if (videoCall) Rational(9, 16) else Rational(1, 1))
                .apply { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) setSeamlessResizeEnabled(videoCall) }
                .build()
            // If picture-in-picture starts, the activity stays alive and the call continues in the
            // small window.
            if (enterPictureInPictureMode(params)) return
        }
        // If picture-in-picture is unavailable or refused, only a toast is shown; the call is not
        // ended and the screen stays open.
        Toast.makeText(this, H7d278fb7._se_v1("").intern(), Toast.LENGTH_SHORT).show()
    }

    /**
     * 初始化通話畫面與啟動流程。
     *
     * 主要流程：
     * 1) 初始化 UI 與渲染器
     * 2) 取得通話基本資訊（對方 ID、通話類型、對方資訊）
     * 3) 綁定語音/視訊 UI 與按鈕事件
     * 4) 請求權限並啟動等待動畫
     *
     * @param savedInstanceState Activity 狀態還原資料
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The renderers are created in code and added to the containers at full size before
        // setContentView, so the layout itself holds no renderer views.
        binding = ActivityCallBinding.inflate(layoutInflater)
        localRenderer = TextureViewRenderer(this)
        remoteRenderer = SurfaceViewRenderer(this)
        binding!!.remoteVideoContainer.addView(remoteRenderer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding!!.localVideoContainer.addView(localRenderer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(binding!!.root)
        StatusBarCompat.setTransparentStatusBar(window)
        StatusBarCompat.clearLightStatusBar(window)
        val topBar = binding!!.switchCameraTopButton
        val lp = topBar.layoutParams as FrameLayout.LayoutParams
        // The top switch-camera button is pushed down by the status bar height plus 16 dp, because
        // the status bar is made transparent just above.
        lp.topMargin = StatusBarCompat.getStatusBarHeight(this) + DensityUtils.dp2px(16f)
        topBar.layoutParams = lp

        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        val mgr = RtcSignalManager.getInstance()
        // An intent type of 1 sets up an incoming call: prepareIncomingCall runs and the
        // accept/decline actions are shown. A type of 0 or a missing extra sets up an outgoing
        // call with dots and the video watchdog. Any other value gets the outgoing layout without
        // dots or watchdog.
        val intentType = intent.getIntExtra(H7d278fb7._se_v1("").intern(), 0)

        // The peer id falls back to the manager's. If both are null, the activity finishes before
        // it registers as a listener.
        val peerId = intent.getStringExtra(H7d278fb7._se_v1("").intern()) ?: mgr.getPeerId()
        if (peerId == null) {
            finish()
            return
        }
        // A media type of 1 means video. When the extra is missing, the manager's media type is
        // used.
        val isVideoCall = intent.getIntExtra(H7d278fb7._se_v1("").intern(), mgr.getMediaType()) == 1
        this.videoCall = isVideoCall
        // The listener is registered before prepareIncomingCall, so callbacks triggered from that
        // point on reach this activity.
        mgr.setListener(this)
        if (intentType == 1) {
            mgr.prepareIncomingCall()
        }
        binding!!.nameText.text = peerId
        // The name first shows the peer id and is replaced asynchronously when user info with a
        // non-empty name arrives.
        UserInfoManager.getInstance().getUserInfo(peerId, "") { _, _, info -> attachUserInfo(info) }
        binding!!.avatarView.setSize(96f)
        ImageLoader.getInstance().loadAvatar(this, peerId, 1, "", binding!!.avatarView.imageView)

        if (isVideoCall) {
            // Renderers are given to the manager only for video calls. Voice calls hide both
            // renderers below.
            mgr.setupVideoRenderers(this, remoteRenderer!!, localRenderer!!)
            remoteRenderer!!.setEnableHardwareScaler(true)
            localRenderer!!.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
            localRenderer!!.setMirror(true)
        }

        if (!isVideoCall) {
            remoteRenderer!!.visibility = View.GONE
            localRenderer!!.visibility = View.GONE
            binding!!.cameraButton.visibility = View.GONE
            binding!!.switchCameraButton.visibility = View.GONE
            binding!!.cancelVideoButton.visibility = View.GONE
        } else {
            // The local preview stays hidden until ensureVideoTrackAttached binds a track.
            localRenderer!!.visibility = View.GONE
            // For outgoing video, binding is tried right away, and the watchdog covers the case
            // where the local track does not exist yet.
            if (intentType == 0) {
                ensureVideoTrackAttached()
                startWatchdog()
            }
            binding!!.cancelButton.visibility = View.GONE
            binding!!.cancelVideoButton.visibility = View.VISIBLE
        }
        if (intentType == 1) {
            binding!!.statusText.text = if (isVideoCall) H7d278fb7._se_v1("").intern() else H7d278fb7._se_v1("").intern()
            binding!!.incomingActions.visibility = View.VISIBLE
            binding!!.callActions.visibility = View.GONE
        } else {
            binding!!.statusText.text = H7d278fb7._se_v1("").intern()
            binding!!.incomingActions.visibility = View.GONE
            binding!!.callActions.visibility = View.VISIBLE
        }

        binding!!.acceptButton.setOnClickListener { onAcceptClicked(mgr, it) }
        binding!!.hangUpButton.setOnClickListener { onHangUpClicked(mgr, it) }
        binding!!.cancelButton.setOnClickListener { onDeclineClicked(mgr, it) }
        binding!!.cancelVideoButton.setOnClickListener { onCancelClicked(mgr, it) }
        binding!!.muteButton.setOnClickListener { toggleMute(mgr, it) }
        binding!!.cameraButton.setOnClickListener { toggleCamera(mgr, it) }
        binding!!.switchCameraButton.setOnClickListener { onSwitchCamera(mgr, it) }
        binding!!.switchCameraTopButton.setOnClickListener { onSwitchCameraAlt(mgr, it) }
        binding!!.speakerButton.setOnClickListener { toggleSpeaker(it) }

        // Permissions are requested after the UI is built. The answer comes back in
        // onRequestPermissionsResult with code 1001.
        requestCallPermissions(isVideoCall)

        // The waiting dots run only for outgoing calls. Incoming calls get the rings and avatar
        // pulse without the dots.
        val showDots = intentType == 0
        startRingAnimation(showDots)
    }

    /**
     * Activity 銷毀時清理通話資源。
     *
     * 解除 Track 綁定、釋放渲染器與音訊模式。
     */
    override fun onDestroy() {
        val mgr = RtcSignalManager.getInstance()
        // The listener is cleared first, so no manager callback can reach a screen that is being
        // destroyed.
        mgr.setListener(null)
        // Covers an activity that was in picture-in-picture and is finishing without finishCall
        // having run; the call is cancelled in the manager here.
        if (wasInPictureInPicture && isFinishing && !finishRequested) {
            RtcSignalManager.getInstance().cancel()
        }
        stopRingAnimation(false)
        handler.removeCallbacks(timerRunnable)
        handler.removeCallbacks(watchdogRunnable)
        handler.removeCallbacks(timeoutRunnable)
        // The sink is kept in a local before videoSink is cleared, so it can also be removed from
        // the manager's current local track, which may differ from boundTrack.
        val sink = videoSink
        try {
            val track = boundTrack
            if (track != null && sink != null) { track.removeRenderer(sink) }
        } catch (e: Exception) {}
        videoSink = null
        // Removes every other pending post on this handler, including the dots loop.
        handler.removeCallbacksAndMessages(null)
        try {
            remoteVideoTrack?.removeRenderer(remoteRenderer!!)
            val localTrack = RtcSignalManager.getInstance().getLocalVideoTrack()
            if (localTrack != null && sink != null) {
                localTrack.removeRenderer(sink)
            }
        } catch (e: Exception) {}
        try {
            // The renderers are released after all tracks have been detached from them. Any errors
            // are ignored.
            remoteRenderer!!.release()
            localRenderer!!.release()
        } catch (e: Exception) {}
        try {
            // Restores normal audio mode and turns the speaker off, reversing what startCallUi and
            // toggleSpeaker set.
            audioManager!!.mode = AudioManager.MODE_NORMAL
            audioManager!!.isSpeakerphoneOn = false
        } catch (e: Exception) {}
        super.onDestroy()
    }

    /**
     * 進/退出 PIP 時更新 UI 狀態。
     *
     * @param isInPictureInPictureMode 是否處於 PIP 模式
     * @param newConfig 設備配置資訊
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        val b = binding ?: return
        // Once finishing has been requested, mode changes no longer touch the UI.
        if (finishRequested) return
        if (isInPictureInPictureMode) {
            // This flag is remembered for onDestroy, which cancels the call if the activity ends
            // from this mode without a hang-up.
            wasInPictureInPicture = true
            b.callActions.visibility = View.GONE
            b.switchCameraTopButton.visibility = View.GONE
            // The local preview is hidden in picture-in-picture, and ensureVideoTrackAttached and
            // the watchdog also refuse to bind there.
            localRenderer!!.visibility = View.GONE
            hideOverlay()
        } else {
            b.callActions.visibility = View.VISIBLE
            // updatePipControls decides which switch-camera button is shown now that the window is
            // full size again.
            updatePipControls()
            if (videoCall && !cameraOff) {
                // Rebinds the local preview on return. If the track is not ready yet, the watchdog
                // keeps retrying.
                if (!ensureVideoTrackAttached()) {
                    startWatchdog()
                }
            }
        }
    }

    /**
     * 權限請求結果回呼。
     *
     * 如遭拒絕權限，提供開啟系統設定的引導對話框；
     * 授權後於視訊撥號中建立並綁定本地視訊。
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1001) {
            var deny = false
            // Any result that is not granted counts as a denial. An empty results array leaves
            // deny false.
            for (r in grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    deny = true
                    break
                }
            }
            if (deny) {
                val title = getString(CommonStringIds.dialogTitle)
                val cancelText = getString(CommonStringIds.dialogCancel)
                val confirmText = getString(CommonStringIds.dialogConfirm)
                // The dialog cannot be dismissed by tapping outside it. Both of its buttons lead
                // to handleSettingsResult, which ends the call.
                DialogManager.getInstance().showDialog(
                    this,
                    title,
                    H7d278fb7._se_v1("").intern(),
                    false,
                    cancelText,
                    confirmText,
                    0,
                    Defaults.themeColor
                ) { index -> handleSettingsResult(index) }
                return
            }
        }
        // Reached only for request code 1001 with every permission granted. Only a video call that
        // is still dialing creates its local track here.
        if (requestCode == 1001 && videoCall) {
            if (callConnected) return
            val mgr = RtcSignalManager.getInstance()
            if (mgr.getState() != RtcSignalManager.State.DIALING) return
            RtcSignalManager.getInstance().createLocalVideoTrack()
            ensureVideoTrackAttached()
            startWatchdog()
        }
    }

    /**
     * 更新切換按鈕狀態與顏色。
     */
    private fun updateToggleButton(btn: Button, selected: Boolean) {
        btn.isSelected = selected
        // A selected toggle gets a black icon tint and an unselected one a white tint.
        val color = if (selected) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
        btn.setCompoundDrawableTintList(ColorStateList.valueOf(color))
    }

    /**
     * 顯示覆蓋層（鏡頭關閉時略過）。
     */
    private fun showOverlay() {
        // The waiting overlay is never shown while the camera is off, since there is no preview to
        // wait for.
        if (cameraOff) return
        binding!!.waitingOverlay.visibility = View.VISIBLE
    }

    /**
     * 啟動等待動畫（光圈、縮放與點點動畫）。
     */
    private fun startRingAnimation(showDots: Boolean) {
        // Stopping first clears earlier animators, so repeated calls never stack animations on the
        // same views.
        stopRingAnimation(false)
        binding!!.ringLayout.visibility = View.VISIBLE
        // The outer ring scales to 1.18 with alpha from 0.55 to 0.95. The inner ring scales to
        // 1.12 with alpha from 0.25 to 0.5.
        val rings = listOf(
            Triple(binding!!.ringOuter, 1.18f, 0.55f to 0.95f),
            Triple(binding!!.ringInner, 1.12f, 0.25f to 0.5f)
        )
        // Each ring starts 1300 ms later than the one before, half of its 2600 ms cycle: the outer
        // ring starts at 0 ms and the inner ring at 1300 ms.
        var delay = 0L
        for ((ring, maxScale, alphaRange) in rings) {
            ring.visibility = View.VISIBLE
            val sx = ObjectAnimator.ofFloat(ring, View.SCALE_X, 1f, maxScale)
            sx.duration = 2600
            sx.startDelay = delay
            sx.repeatCount = ValueAnimator.INFINITE
            sx.repeatMode = ValueAnimator.REVERSE
            val sy = ObjectAnimator.ofFloat(ring, View.SCALE_Y, 1f, maxScale)
            sy.duration = 2600
            sy.startDelay = delay
            sy.repeatCount = ValueAnimator.INFINITE
            sy.repeatMode = ValueAnimator.REVERSE
            val alpha = ObjectAnimator.ofFloat(ring, View.ALPHA, alphaRange.first, alphaRange.second)
            alpha.duration = 2600
            alpha.startDelay = delay
            alpha.repeatCount = ValueAnimator.INFINITE
            alpha.repeatMode = ValueAnimator.REVERSE
            // Every animator is kept in the list so that stopRingAnimation can cancel all of them.
            animators.add(sx)
            animators.add(sy)
            animators.add(alpha)
            sx.start()
            sy.start()
            alpha.start()
            delay += 1300
        }
        // The avatar pulses to 106% size and back, with a 1400 ms half-cycle.
        val scaleX = ObjectAnimator.ofFloat(binding!!.avatarView, View.SCALE_X, 1f, 1.06f)
        scaleX.duration = 1400
        scaleX.repeatCount = ValueAnimator.INFINITE
        scaleX.repeatMode = ValueAnimator.REVERSE
        val scaleY = ObjectAnimator.ofFloat(binding!!.avatarView, View.SCALE_Y, 1f, 1.06f)
        scaleY.duration = 1400
        scaleY.repeatCount = ValueAnimator.INFINITE
        scaleY.repeatMode = ValueAnimator.REVERSE
        animators.add(scaleX)
        animators.add(scaleY)
        scaleX.start()
        scaleY.start()
        if (showDots) {
            dotsAnimating = true
            dotIndex = 2
            handler.postDelayed(dotsRunnable, 450)
        }
    }

    /**
     * 啟動 watchdog，定期嘗試綁定視訊 Track。
     */
    private fun startWatchdog(resetWatchdogRebuilt: Boolean = true) {
        // Resetting the counter gives a fresh set of 60 tries of 500 ms each.
        retryCount = 0
        // Only the default call clears rebuildPending. The rebuild path in timeoutRunnable passes
        // false to keep its single-rebuild rule.
        if (resetWatchdogRebuilt) {
            rebuildPending = false
        }
        // Removing the callback before posting ensures only one watchdog chain runs at a time.
        handler.removeCallbacks(watchdogRunnable)
        handler.post(watchdogRunnable)
    }

    /**
     * 排程視訊逾時檢查。
     */
    private fun scheduleTimeoutCheck() {
        // Each new binding restarts the 3 second window for the first frame.
        handler.removeCallbacks(timeoutRunnable)
        handler.postDelayed(timeoutRunnable, 3000)
    }

    /**
     * 停止等待動畫並還原 UI。
     *
     * @param hideOverlay 是否隱藏等待覆蓋層
     */
    private fun stopRingAnimation(hideOverlay: Boolean) {
        dotsAnimating = false
        handler.removeCallbacks(dotsRunnable)
        for (animator in animators) {
            animator.cancel()
        }
        animators.clear()
        // Cancelling leaves views mid-animation, so the scale and alpha of the rings and the
        // avatar are reset by hand.
        for (ring in listOf(binding!!.ringOuter, binding!!.ringInner)) {
            ring.visibility = View.GONE
            ring.scaleX = 1f
            ring.scaleY = 1f
            ring.alpha = 1f
        }
        binding!!.avatarView.scaleX = 1f
        binding!!.avatarView.scaleY = 1f
        // The ring area is hidden only on request: by startCallUi for video calls and by
        // attachRemoteTrack.
        if (hideOverlay) {
            binding!!.ringLayout.visibility = View.GONE
        }
    }

    /**
     * 依通話狀態更新切換鏡頭按鈕可見性（僅視訊通話）。
     */
    private fun updatePipControls() {
        if (!videoCall) return
        val connected = callConnected
        // The bottom switch button is shown only before the call connects. The top button is shown
        // only after it connects and outside picture-in-picture.
        binding!!.switchCameraButton.visibility = if (connected) View.GONE else View.VISIBLE
        binding!!.switchCameraTopButton.visibility = if (!connected || isInPictureInPictureMode) View.GONE else View.VISIBLE
    }

    /**
     * 確保本地視訊 Track 已綁定到本地渲染器。
     *
     * @return true 表示成功綁定，false 表示目前不適合綁定
     */
    private fun ensureVideoTrackAttached(): Boolean {
        // A false result tells callers to retry, except in these disallowed states, where the
        // watchdog has already stopped.
        if (!videoCall || cameraOff || isInPictureInPictureMode) return false
        try {
            val signal = RtcSignalManager.getInstance()
            val track = signal.getLocalVideoTrack() ?: return false
            val current = boundTrack
            // If the same track is already bound, the preview is only made visible again. No new
            // sink is added and no new timeout is scheduled.
            if (current === track) {
                if (localRenderer!!.visibility != View.VISIBLE && !cameraOff) {
                    localRenderer!!.visibility = View.VISIBLE
                }
                return true
            }
            // When the track has changed, the old sink is removed from the old track before a new
            // sink is attached.
            if (current != null) {
                val oldSink = videoSink
                if (oldSink != null) {
                    try { current.removeRenderer(oldSink) } catch (e: Exception) {}
                }
            }
            // Each bind wraps the renderer in a new FirstFrameSink. timeoutRunnable later asks
            // that sink whether a frame has arrived.
            val sink = FirstFrameSink(localRenderer!!)
            track.addRenderer(sink)
            videoSink = sink
            boundTrack = track
            hideOverlay()
            if (!cameraOff) {
                localRenderer!!.visibility = View.VISIBLE
            }
            Log.i(
                H7d278fb7._se_v1("").intern(),
                H7d278fb7._se_v1("").intern() + track + H7d278fb7._se_v1("").intern() + retryCount
            )
            scheduleTimeoutCheck()
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * 請求通話所需權限，視訊通話額外請求一項。
     *
     * @param isVideo 是否為視訊通話
     */
    private fun requestCallPermissions(isVideo: Boolean) {
        // One permission is always needed and a second one only for video. Both names are strings
        // from H7d278fb7.
        val perms = mutableListOf(H7d278fb7._se_v1("").intern())
        if (isVideo) {
            perms.add(H7d278fb7._se_v1("").intern())
        }
        val missing = ArrayList<String>()
        for (p in perms) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p)
            }
        }
        // When nothing is missing, no result callback arrives. The outgoing video track then
        // depends only on onCreate's bind attempt and the watchdog.
        if (missing.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toTypedArray(), 1001)
        }
    }

    /**
     * 結束通話並關閉 Activity。
     */
    private fun finishCall() {
        // A second call does nothing. Setting finishRequested also makes the UI callbacks, the
        // watchdog and the timeout check return early.
        if (finishRequested) return
        finishRequested = true
        finish()
    }

    /**
     * 隱藏覆蓋層。
     */
    private fun hideOverlay() {
        binding!!.waitingOverlay.visibility = View.GONE
    }

    /**
     * 取得對方資訊並刷新 UI。
     */
    private fun attachUserInfo(info: UserInfo?) {
        runOnUiThread {
            // Null info or an empty name leaves the peer id shown.
            if (info == null) return@runOnUiThread
            val name = info.name
            if (name != null && name.isNotEmpty()) {
                binding!!.nameText.text = name
            }
        }
    }

    /**
     * 呼叫被接受後的 UI 更新。
     */
    private fun onCallAcceptedUi() {
        // Only the dots stop here; the rings keep running until stopRingAnimation runs.
        dotsAnimating = false
        handler.removeCallbacks(dotsRunnable)
        val b = binding!!
        b.incomingActions.visibility = View.GONE
        // While in picture-in-picture, the call buttons stay hidden.
        b.callActions.visibility = if (isInPictureInPictureMode) View.GONE else View.VISIBLE
        binding!!.statusText.text = H7d278fb7._se_v1("").intern()
    }

    /**
     * 顯示錯誤訊息並結束通話。
     */
    private fun finishWithToast(message: String?) {
        if (isDestroyed || isFinishing) return
        // A toast is shown only for a non-empty message, but the call is closed in either case.
        if (!message.isNullOrEmpty()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
        finishCall()
    }

    /**
     * 更新狀態文字。
     */
    private fun updateConnectingText() {
        if (isDestroyed || isFinishing || finishRequested) return
        binding!!.statusText.text = H7d278fb7._se_v1("").intern()
    }

    /**
     * 偵測到遠端視訊 Track 時綁定渲染器。
     */
    private fun attachRemoteTrack(track: VideoTrack) {
        // Remote tracks are ignored for voice calls and once the screen is finishing.
        if (!videoCall || isDestroyed || isFinishing || finishRequested) return
        // The previous remote track is detached before it is replaced, so the renderer never
        // receives frames from two tracks.
        if (remoteVideoTrack != null) {
            remoteVideoTrack!!.removeRenderer(remoteRenderer!!)
        }
        remoteVideoTrack = track
        try {
            // If attaching throws, the method returns before showing the renderer or stopping the
            // waiting animation.
            track.addRenderer(remoteRenderer!!)
        } catch (e: Exception) {
            return
        }
        remoteRenderer!!.visibility = View.VISIBLE
        if (videoCall) {
            stopRingAnimation(true)
        }
        updatePipControls()
    }

    /**
     * 解除遠端視訊 Track 並清理資源。
     */
    private fun detachRemoteTrack() {
        if (isDestroyed || isFinishing || finishRequested) return
        if (remoteVideoTrack != null) {
            remoteVideoTrack!!.removeRenderer(remoteRenderer!!)
        }
        remoteVideoTrack = null
    }

    /**
     * 權限對話框按鈕回呼：選擇 1 時開啟系統設定，之後結束通話。
     */
    private fun handleSettingsResult(index: Int) {
        // Only index 1 opens the app's system settings page, using an action and URI prefix from
        // H7d278fb7 plus the package name. Every index then cancels the call and closes the
        // screen.
        if (index == 1) {
            val intent = Intent(H7d278fb7._se_v1("").intern())
            intent.data = Uri.parse(H7d278fb7._se_v1("").intern() + packageName)
            startActivity(intent)
        }
        RtcSignalManager.getInstance().cancel()
        finishCall()
    }

    /**
     * 通話接通後更新 UI。
     */
    private fun startCallUi() {
        // This single extra decides both whether the speaker starts on and whether local video is
        // rebound after connecting.
        val extraKey = H7d278fb7._se_v1("").intern()
        if (isDestroyed || isFinishing || finishRequested) return
        // Setting callConnected lets the watchdog run after dialing and blocks the dialing-only
        // track creation in onRequestPermissionsResult.
        callConnected = true
        // For voice calls the ring area stays visible after connecting; its animations are
        // stopped.
        stopRingAnimation(videoCall)
        binding!!.statusText.text = H7d278fb7._se_v1("").intern()
        binding!!.durationText.visibility = View.VISIBLE
        // The timer starts at once from the current callSeconds, which this method does not reset.
        handler.post(timerRunnable)
        try {
            // If any audio call throws, the remaining speaker setup in this block is skipped, but
            // the UI updates after it still run.
            audioManager!!.mode = AudioManager.MODE_IN_COMMUNICATION
            speakerOn = intent.getIntExtra(extraKey, 0) == 1
            audioManager!!.isSpeakerphoneOn = speakerOn
            binding!!.speakerButton.text = if (speakerOn) H7d278fb7._se_v1("").intern() else H7d278fb7._se_v1("").intern()
            updateToggleButton(binding!!.speakerButton, speakerOn)
        } catch (e: Exception) {}
        updatePipControls()
        if (intent.getIntExtra(extraKey, 0) == 1) {
            if (!ensureVideoTrackAttached() && !cameraOff) {
                startWatchdog()
            }
            // Reschedules the first-frame check while the overlay is showing, so it can be hidden
            // once a frame arrives.
            if (binding!!.waitingOverlay.visibility == View.VISIBLE) {
                handler.postDelayed(timeoutRunnable, 3000)
            }
        }
    }

    /**
     * 開關本地視訊。
     */
    private fun toggleCamera(mgr: RtcSignalManager, it: View) {
        val wasOff = cameraOff
        cameraOff = !wasOff
        // 傳入切換前的狀態，即切換後鏡頭是否開啟
        mgr.setCameraEnabled(wasOff)
        binding!!.cameraButton.text = if (cameraOff) H7d278fb7._se_v1("").intern() else H7d278fb7._se_v1("").intern()
        updateToggleButton(binding!!.cameraButton, cameraOff)
        // The preview is shown only while the camera is on and a track is bound.
        val localVisible = !cameraOff && boundTrack != null
        localRenderer!!.visibility = if (localVisible) View.VISIBLE else View.GONE
        // Turning the camera off hides the overlay. Turning it on during a call restarts the
        // watchdog and clears rebuildPending; before connection nothing restarts the watchdog
        // here.
        if (cameraOff) {
            hideOverlay()
        } else if (callConnected) {
            startWatchdog()
        }
    }

    /**
     * 切換前/後鏡頭。
     */
    private fun onSwitchCamera(mgr: RtcSignalManager, it: View) {
        mgr.switchCamera()
    }

    /**
     * 切換前/後鏡頭（上方按鈕）。
     */
    private fun onSwitchCameraAlt(mgr: RtcSignalManager, it: View) {
        mgr.switchCamera()
    }

    /**
     * 切換擴音。
     */
    private fun toggleSpeaker(it: View) {
        // The new speaker state is applied straight to AudioManager, and the button text and tint
        // follow it.
        speakerOn = !speakerOn
        audioManager!!.isSpeakerphoneOn = speakerOn
        binding!!.speakerButton.text = if (speakerOn) H7d278fb7._se_v1("").intern() else H7d278fb7._se_v1("").intern()
        updateToggleButton(binding!!.speakerButton, speakerOn)
    }

    /**
     * 接聽來電。
     */
    private fun onAcceptClicked(mgr: RtcSignalManager, it: View) {
        // The UI switches right away. The call itself starts counting only when the manager
        // reports onCallConnected.
        binding!!.incomingActions.visibility = View.GONE
        binding!!.callActions.visibility = View.VISIBLE
        binding!!.statusText.text = H7d278fb7._se_v1("").intern()
        mgr.accept()
    }

    /**
     * 結束通話並關閉 Activity。
     */
    private fun onHangUpClicked(mgr: RtcSignalManager, it: View) {
        // Hang-up uses the manager's hangUp, while decline and cancel below use cancel. Each path
        // then closes the screen through finishCall.
        mgr.hangUp()
        finishCall()
    }

    /**
     * Declines from the voice-call cancel button by cancelling in the manager and closing the
     * screen.
     */
    private fun onDeclineClicked(mgr: RtcSignalManager, it: View) {
        mgr.cancel()
        finishCall()
    }

    /**
     * Used by the video-call cancel button and behaves the same as onDeclineClicked.
     */
    private fun onCancelClicked(mgr: RtcSignalManager, it: View) {
        mgr.cancel()
        finishCall()
    }

    /**
     * 語音/靜音切換。
     */
    private fun toggleMute(mgr: RtcSignalManager, it: View) {
        // The local flag is flipped first and then pushed to the manager, so the button text and
        // tint follow this flag.
        muted = !muted
        mgr.setMuted(muted)
        val b = binding!!.muteButton
        b.text = if (muted) H7d278fb7._se_v1("").intern() else H7d278fb7._se_v1("").intern()
        updateToggleButton(b, muted)
    }
}
