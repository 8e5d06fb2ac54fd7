/*
 * Reads an electronic passport chip over NFC from one screen. The start button checks the adapter
 * state, opens a progress dialog and starts a countdown. It then either reads a tag already seen
 * or turns on reader mode so the next tag found is read. Reads use the passport number, birth date
 * and expiry date from the launching intent, and results come back through readCallback. Success
 * stores the chip data and face image in AppSession and opens the passport OCR screen by
 * reflection. Failure shows a toast and closes the dialog after a delay, and the shared
 * ReadAttemptCounter decides when retrying ends in an exit result.
 */
package com.alrodor.identity.nfc.ui;

import static com.alrodor.identity.platform.log.RecordLevel.LOG_ERROR;
import static com.alrodor.identity.platform.log.RecordLevel.LOG_INFO;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.identity.platform.IdentityAlertOverlay;
import com.alrodor.identity.platform.IntlFaceBaseActivity;
import com.alrodor.identity.platform.api.IdentityOcrInfo;
import com.alrodor.identity.platform.log.RecordLevel;
import com.alrodor.identity.platform.log.RecordService;
import com.alrodor.identity.platform.model.IDCardOcrResult;
import com.alrodor.identity.platform.model.NfcConfigRes;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import net.sf.scuba.smartcards.ISO7816;

import reader.NfcReadListener;

import util.AppConfigHolder;
import util.CountdownTimer;
import util.DateFormatUtil;

import nfc.ColorRes;
import nfc.IdRes;
import nfc.LayoutRes;
import nfc.NfcAdapterHelper;
import nfc.ReadAttemptCounter;

import device.NfcSupport;
import passport.PassportResult;
import dialog.ReadProgressDialog;
import image.ImageUtils;
import res.StringRes;

import app.resources.ActivityStack;
import app.resources.AppSession;
import app.resources.ResultCodes;
import app.resources.ThemeColors;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//Nfc读取类
public class NfcReadActivity extends IntlFaceBaseActivity {

    /**
     * Adapter returned by NfcAdapterHelper.enableReaderMode in startNfcDetection, kept so that
     * stopNfcReader hands the same instance back when reader mode is turned off.
     */
    public NfcAdapter nfcAdapter;

    public Button startReadButton;
    public TextView titleView;
    public TextView hintView;
    public ImageView backImageView;
    public FrameLayout closeNfcLayout;

    public IdentityAlertOverlay messageBoxOverlay;
    public IdentityAlertOverlay exitOverlay;

    public ReadProgressDialog readDialog;

    /**
     * Time of the last start-button press; timeout, cancel and failure events log the milliseconds
     * elapsed since this moment.
     */
    public long clickTime = 0;

    /**
     * Set once in onCreate from the device brand; when true, readCallback stops the reader after
     * every success or failure.
     */
    public boolean isSamsungDevice = false;

    /**
     * Last tag delivered by the reader callback. A later press of the start button reads it
     * directly instead of waiting for a new discovery, and readCallback.onStart clears it so one
     * tag starts at most one read.
     */
    public Tag nfcTag;

    // 最多重试次数
    public int maxRetryCount = 5;
    /**
     * Set in onCreate; the exit confirmation logs how long the screen was open, measured from this
     * value.
     */
    public long createTime = 0;

    // 护照号码
    public String passportNumber;
    // 出生日期
    public String birthDate;
    // 有效期
    public String expiryDate;

    /**
     * Countdown created on each start press; it is cancelled once a read actually starts, on
     * cancel, and before a timeout retry re-presses the button.
     */
    public CountdownTimer waitTimer;
    /**
     * One handler carries all delayed work here: the NFC-off check, dialog dismissal and the jump
     * to OCR. onCreate creates it, and startNfcDetection creates it only if it is still missing.
     */
    public Handler handler;

    // 默认为30秒
    public int waitTimeoutSeconds = 30;

    /**
     * Does nothing when no countdown has been started yet, so callers need not check.
     */
    public void stopWaitTimer() {
        if (waitTimer != null) {
            waitTimer.cancel();
         }
    }

    /**
     * Schedules a check of the adapter 1000 ms later, and turns on reader mode right away. The
     * delayed check shows the NFC-off prompt only when an adapter exists but is switched off.
     */
    public final void startNfcDetection() {
        if (handler == null) {
            handler = new Handler();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null adapter (no NFC hardware) shows nothing here; only a present but disabled
                // adapter brings up the prompt.
                NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(NfcReadActivity.this);
                if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
                    showNfcSettingDialog().setVisibility(View.VISIBLE);
                }
            }
        }, 1000);

        nfcAdapter = NfcAdapterHelper.enableReaderMode(this, new NfcAdapter.ReaderCallback() {
            @Override
            public void onTagDiscovered(Tag tag) {
                nfcTag = tag;
                // A read starts only while the progress dialog is open; a tag found outside that
                // window is just remembered for the next press.
                if (readDialog != null && readDialog.isShowing()) {
                    readCard(tag);
                }
            }
        });
    }

    public final void stopNfcReader() {
        NfcAdapterHelper.disableReaderMode(this, nfcAdapter);
    }

    /**
     * Passes -1 as the code, which scheduleDismiss does not read.
     */
    public final void scheduleDismissDefault(boolean success) {
        scheduleDismiss(success, -1);
    }

    // 延迟关闭读取弹框，失败时检查重试次数
    public final void scheduleDismiss(boolean success, int code) {
        // Success closes after 2000 ms and failure after 3000 ms, so the dialog's final step stays
        // visible briefly before it goes.
        long delay = success ? 2000 : 3000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the dialog is already gone, for example dismissed by onPause, nothing runs
                // and the retry-limit check is skipped for that attempt.
                if (readDialog != null && readDialog.isShowing()) {
                    readDialog.dismiss();
                    if (!success) {
                        handleReadFailure();
                    }
                }
            }
        }, delay);
    }

    /**
     * Fills the overlay with the NFC-off texts and applies the configured styling, but leaves
     * visibility to the caller. onPause uses it to hide the prompt; the start button and detection
     * use it to show the prompt.
     */
    public IdentityAlertOverlay showNfcSettingDialog() {
        messageBoxOverlay = getMessageBoxOverlay();

        messageBoxOverlay.setTitleText(getResources().getString(StringRes.identity_nfc_is_close));
        messageBoxOverlay.setMessageText(getResources().getString(StringRes.identity_nfc_open_nfc_and_retry));
        messageBoxOverlay.setConfirmText(getResources().getString(StringRes.identity_nfc_sure));
        messageBoxOverlay.setCancelText(getResources().getString(StringRes.identity_nfc_cancel));

        AppConfigHolder.applyDialogConfig(messageBoxOverlay, AppConfigHolder.ocrConfig.getNfcSettingDialogConfig());

        return messageBoxOverlay;
    }


    /**
     * Binds the overlay view lazily and installs its listener only on first use. Confirm
     * re-enables the controls and opens the system NFC settings; cancel exits with CANCELLED.
     * getExitOverlay binds the same view id, and onBackPressed and showOverlayAlert install their
     * own listeners on it, which replace this one.
     */
    public IdentityAlertOverlay getMessageBoxOverlay() {
        if (messageBoxOverlay == null) {
            messageBoxOverlay = findViewById(IdRes.message_box_overlay);
            messageBoxOverlay.setCommAlertOverlayListener(new IdentityAlertOverlay.AlertListener() {
                @Override
                public void onConfirm() {
                    startReadButton.setEnabled(true);
                    closeNfcLayout = getCloseNfcLayout();
                    if (closeNfcLayout != null) {
                        closeNfcLayout.setEnabled(true);
                    }
                    try {
                        // Opening the settings screen may throw on some devices; the error is
                        // logged and recorded instead of ending the activity.
                        startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                    } catch (Exception e) {
                        Log.d("NfcReadActivity", "nfcSettingsActivity error" + e);
                        RecordService.getInstance().recordException(e);
                    }
                }

                @Override
                public void onCancel() {
                    exitWithResult(ResultCodes.CANCELLED);
                }
            });
        }
        return messageBoxOverlay;
    }

    public FrameLayout getCloseNfcLayout() {
        if (closeNfcLayout == null) {
            closeNfcLayout = findViewById(IdRes.close_nfc_btn);
        }
        return closeNfcLayout;
    }

    /**
     * Resolves the same view id as getMessageBoxOverlay, so the exit prompt and the NFC-off prompt
     * are one overlay object with whichever texts and listener were set last.
     */
    public final IdentityAlertOverlay getExitOverlay() {
        if (exitOverlay == null) {
            exitOverlay = findViewById(IdRes.message_box_overlay);
        }
        return exitOverlay;
    }

    /**
     * Built only once, so the dialog gets the waitTimeoutSeconds value that is current at the
     * first press.
     */
    public ReadProgressDialog getReadDialog() {
        if (readDialog == null) {
            readDialog = new ReadProgressDialog(NfcReadActivity.this, waitTimeoutSeconds);
        }
        return readDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecordService.getInstance().recordEventPage(LOG_INFO, "NFC_READ_ENTER", "NFC_READ");
        // Start of the screen's lifetime, used for the cost logged when the user confirms exit.
        createTime = System.currentTimeMillis();
        setContentView(LayoutRes.activity_nfc_read);

        setupTitleBar(false, true, ThemeColors.dtf_dialog_title_color);

        WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(this.getWindow().getDecorView());
        if (null != controller) {
            controller.setAppearanceLightStatusBars(true);
        }
        // The brand string is compared exactly, so a value that differs in case does not match.
        if (Build.BRAND.equals("samsung")) {
            isSamsungDevice = true;
        }
        handler = new Handler();

        startReadButton = findViewById(IdRes.btn_start_read);
        startReadButton.setBackgroundColor(AppConfigHolder.ocrConfig.getNfcConfirmBtnBGColor(ColorRes.identity_color_nfc_main_color));
        startReadButton.setTextColor(AppConfigHolder.ocrConfig.getNfcConfirmBtnTextColor(ColorRes.identity_color_white));

        titleView = findViewById(IdRes.txt_title);
        hintView = findViewById(IdRes.txt_hint);
        backImageView = findViewById(IdRes.iv_back);

        // When no logo bitmap is configured, the image from the layout stays as it is.
        Bitmap backIcon = AppConfigHolder.loadBackIcon();
        if (backIcon != null) {
            backImageView.setImageBitmap(backIcon);
        }

        titleView.setTextColor(AppConfigHolder.ocrConfig.getNfcTitleColor(ColorRes.identity_color_nfc_title_color));
        hintView.setTextColor(AppConfigHolder.ocrConfig.getNfcContentColor(ColorRes.identity_color_nfc_title_color));


        if (startReadButton != null) {
            startReadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickTime = System.currentTimeMillis();
                    RecordService.getInstance().recordEventBehavior(LOG_INFO, "PAGER_BEHAVIOR", "nfcReadConfirmBtn", "NFC_READ");
                    startReadButton.setEnabled(false);
                    // Static counter shared beyond this instance. It is incremented before the NFC
                    // checks, so a press blocked by NFC being off still counts as an attempt.
                    ReadAttemptCounter.count++;//读取nfc次数统计

                    messageBoxOverlay = showNfcSettingDialog();//配置NFC未开启的提示弹框
                    if (messageBoxOverlay != null) {
                        // The disabled-adapter check runs first, then the support check. Either
                        // way the press stops here, with the button and close control disabled
                        // until the overlay's confirm turns them back on.
                        if (!isNfcEnabled()) {
                            messageBoxOverlay.setMessageText(getResources().getString(StringRes.identity_nfc_open_nfc_and_retry));
                            messageBoxOverlay.setVisibility(View.VISIBLE);
                            startReadButton.setEnabled(false);
                            closeNfcLayout.setEnabled(false);
                            return;
                        } else if (!isNfcSupported()) {
                            messageBoxOverlay.setMessageText(getResources().getString(StringRes.identity_nfc_vivo_read_card_not_open));
                            messageBoxOverlay.setVisibility(View.VISIBLE);
                            startReadButton.setEnabled(false);
                            closeNfcLayout.setEnabled(false);
                            return;
                        } else {
                            messageBoxOverlay.setVisibility(View.GONE);
                        }
                    }
                    //倒计时，时间到弹框询问是否重试，
                    waitTimer = CountdownTimer.start(waitTimeoutSeconds, new CountdownTimer.CountdownListener() {
                        @Override
                        public void onTimeout() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    long timeCost = System.currentTimeMillis() - clickTime;
                                    RecordService.getInstance().recordEvent(LOG_INFO, "WaitTimeOut", "cost", String.valueOf(timeCost));
                                    if (ReadAttemptCounter.count < maxRetryCount) {
                                        showOverlayAlert(StringRes.identity_message_box_title_operation_time_out, StringRes.identity_message_box_message_retry_face_scan, StringRes.identity_message_box_btn_retry_ok, -1, "CODE_OVER_TIME", new AlertCallback() {
                                            @Override
                                            public void onConfirm() {
                                                RecordService.getInstance().recordEvent(LOG_INFO, "NFC", "status", "time out, user retry:" + ReadAttemptCounter.count);
                                                stopWaitTimer();
                                                // Confirming the retry re-runs the whole
                                                // start-button path, so the attempt counter goes up
                                                // again and a fresh countdown starts.
                                                startReadButton.performClick();
                                            }

                                            @Override
                                            public void onCancel() {
                                                RecordService.getInstance().recordEvent(LOG_INFO, "faceScan", "status", "time out, user back");
                                            }
                                        });
                                    }

                                    int messageId;
                                    // Only a count strictly above maxRetryCount selects the exit
                                    // wording; at exactly 5 the plain timeout text is chosen.
                                    if (ReadAttemptCounter.count > maxRetryCount) {
                                        messageId = StringRes.identity_nfc_read_time_out_exit;
                                    } else {
                                        messageId = StringRes.identity_nfc_read_time_out;
                                    }

                                    refreshReadDialog(4, getResources().getString(messageId));
                                }
                            });
                            // Posted from the countdown callback, not from the UI runnable; the
                            // dialog closes 3000 ms later and then the retry limit is checked.
                            scheduleDismissDefault(false);
                        }

                        @Override
                        public void onTick(int secondsLeft) {
                        }
                    });

                    readDialog = getReadDialog();
                    if (readDialog != null) {
                        // The button is enabled again as soon as the dialog exists, so further
                        // presses are possible while a read is pending.
                        startReadButton.setEnabled(true);
                        readDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                        readDialog.show();
                        // The dialog starts at step 0; readCallback moves it to 1 when a read
                        // starts, 2 on success and 3 on failure.
                        readDialog.setStep(0);
                    }

                    // A tag seen before this press is read at once; otherwise reader mode is
                    // turned on and the read starts in onTagDiscovered.
                    if (nfcTag != null) {
                        readCard(nfcTag);
                    } else {
                        startNfcDetection();
                    }
                }
            });
        }
        // 读取传入的护照参数
        final Intent intent = getIntent();
        // These three values are the inputs passed to every readPassport call.
        passportNumber = intent.getStringExtra("intent_param_key_passportnum");
        birthDate = intent.getStringExtra("intent_param_key_birthday");
        expiryDate = intent.getStringExtra("intent_param_key_validity");

        RecordService.getInstance().recordEvent(LOG_INFO, "NfcReadActivity", "Param", "passportNum:" + (passportNumber != null) + " birth:" + (birthDate != null) + " validity:" + (expiryDate != null));

        try {
            // Dates that are not already in yyMMdd form are converted. If the birth-date
            // conversion throws, the expiry date is never checked, and whether each is present is
            // recorded.
            if (!DateFormatUtil.isMatch(birthDate, "yyMMdd")) {
                birthDate = DateFormatUtil.convert(birthDate);
            }
            if (!DateFormatUtil.isMatch(expiryDate, "yyMMdd")) {
                expiryDate = DateFormatUtil.convert(expiryDate);
            }

        } catch (Exception e) {
            RecordService.getInstance().recordEvent(LOG_ERROR, "NfcReadActivity", "Param", "birth:" + (birthDate != null) + " validity:" + (expiryDate != null));
            RecordService.getInstance().recordException(e);
        }

        closeNfcLayout = getCloseNfcLayout();
        if (closeNfcLayout != null) {
            closeNfcLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordService.getInstance().recordEventBehavior(LOG_INFO, "PAGER_BEHAVIOR", "exitVerifyBtn", "NFC_INPUT");
                    // The close button goes through onBackPressed, so leaving always asks for
                    // confirmation first.
                    onBackPressed();
                }
            });
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(null);
            handler.removeMessages(0);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here means a pending scheduleDismiss runnable finds no visible dialog and
        // skips the retry check. Reader mode is turned on again only by the next start press,
        // because this class does not override onResume.
        if (readDialog != null) {
            readDialog.dismiss();
        }
        showNfcSettingDialog().setVisibility(View.GONE);
        stopNfcReader();
    }

    /**
     * Returns false both when there is no NFC hardware and when NFC is switched off.
     */
    public boolean isNfcEnabled() {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }


    /**
     * 再次尝试nfc 读取是否超次数，超次数后直接提示失败退出
     */
    public void handleReadFailure() {
        // The button is always re-enabled; the activity exits only once the shared count reaches
        // maxRetryCount. For example, with a limit of 5, a failure after the fifth press exits.
        startReadButton.setEnabled(true);
        if (ReadAttemptCounter.count >= maxRetryCount) {
            RecordService.getInstance().recordEvent(LOG_INFO, "NFC_READ", "error", "MaximumRetryLimit");
            exitWithResult(ResultCodes.MAX_RETRY_LIMIT);
        }
    }

    //取消读取，停止计时
    public void onReadCancelled() {
        // Stops the countdown and applies the same retry-limit check as a failed read, then logs
        // the time since the press.
        stopWaitTimer();
        handleReadFailure();
        long timeCost = System.currentTimeMillis() - clickTime;
        RecordService.getInstance().recordEvent(LOG_INFO, "nfcReadCancel", "cost", String.valueOf(timeCost));
    }

    /**
     * Receives read progress from NfcAdapterHelper.readPassport and drives the dialog steps,
     * timing logs and navigation.
     */
    public final NfcReadListener readCallback = new NfcReadListener() {
        private long readStartTime = 0;

        @Override
        public void onStart() {
            super.onStart();
            // Clearing the tag makes a later press wait for a new discovery instead of reusing a
            // tag that has already been read.
            nfcTag = null;
            readDialog.setStep(1);
            // The countdown is stopped once the chip responds, so a slow read is not cut short by
            // the timeout.
            stopWaitTimer();
            readStartTime = System.currentTimeMillis();
        }

        @Override
        public void onFailure(int code, String message) {
            if (isSamsungDevice) {
                stopNfcReader();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 3000);
            }
            // Two costs are logged: the time since the button press and the time since the read
            // started.
            long listenCost = System.currentTimeMillis() - clickTime;
            long readCost = System.currentTimeMillis() - readStartTime;
            readDialog.setStep(3);

            RecordService.getInstance().recordEvent(LOG_INFO, "NFCSDKFailedCalled", "code", String.valueOf(code), "msg", message, "docType", "passport", "biz_id", "biz_id", "nfc_listen_cost", String.valueOf(listenCost), "nfc_read_cost", String.valueOf(readCost));

            // The dialog closes after 3000 ms, and then handleReadFailure decides between another
            // try and exiting.
            scheduleDismiss(false, -1);

            // The code is narrowed to short before the lookup, matching the short status words in
            // getNfcErrorMessage.
            Toast.makeText(NfcReadActivity.this, getNfcErrorMessage((short) code), Toast.LENGTH_LONG).show();
            // In nfc mode "2" the input screen is always closed. In other modes it is closed for
            // every code except SW_DATA_INVALID. With no config or no mode, it stays open.
            NfcConfigRes nfcConfig = AppSession.getInstance().getNfcConfig();
            if (nfcConfig != null) {
                if (nfcConfig.getNfcMode() != null) {
                    if ("2".equals(nfcConfig.getNfcMode())) {
                        ActivityStack.getInstance().finishActivity(NfcInfoInputActivity.class.getName());
                    } else {
                        if (code != ISO7816.SW_DATA_INVALID) {
                            ActivityStack.getInstance().finishActivity(NfcInfoInputActivity.class.getName());
                        }
                    }
                }
            }

        }

        @Override
        public void onSuccess(PassportResult result) {
            if (isSamsungDevice) {
                stopNfcReader();
            }
            // The input screen is closed before the result is stored, so the OCR screen opened
            // next does not lead back to it.
            ActivityStack.getInstance().finishActivity(NfcInfoInputActivity.class.getName());
            saveOcrResult(result);
            // Step 2 is set after saveOcrResult, which has already posted the OCR launch 500 ms
            // later.
            readDialog.setStep(2);
        }

    };

    //读取id NFC 数据
    public final void readCard(Tag tag) {
        RecordService.getInstance().recordEvent(LOG_INFO, "NfcReadCard", "passportNum", String.valueOf(passportNumber != null), "birth", String.valueOf(birthDate != null), "validity", String.valueOf(expiryDate != null));

        // Progress and results arrive through readCallback, not as a return value.
        NfcAdapterHelper.readPassport(this, tag, passportNumber, birthDate, expiryDate, readCallback);
    }

    public boolean isNfcSupported() {
        return NfcSupport.isSupported();
    }

    public void refreshReadDialog(int step, String message) {
        getReadDialog();
    }

    /**
     * Lets callers of showOverlayAlert react to the two buttons after the alert events have been
     * recorded.
     */
    public interface AlertCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * The activity result is always RESULT_OK; the actual outcome is carried by the code stored in
     * AppSession through finishWithResult.
     */
    public void exitWithResult(String code) {
        setResult(RESULT_OK);
        finishWithResult(code);
        finish();
    }

    /**
     * The exit code is stored in AppSession before finishing, so that whatever reads it after this
     * screen closes can see it.
     */
    public final void finishWithResult(String code) {
        AppSession.getInstance().setExitResult(code);
        finish();

    }

    // 处理OCR读取后的结果
    public final void saveOcrResult(PassportResult ocrResult) {
        // A missing result or missing data is only recorded; nothing is stored and no navigation
        // happens.
        if (ocrResult == null || ocrResult.getData() == null) {
            RecordService.getInstance().recordEvent(LOG_ERROR, "NFC_READ", "eDocument", "eDocument is null");
            return;
        }

        Bitmap faceImage = ImageUtils.decodeImage(ocrResult.getData().getPhoto());

        // The summary string is built only for the debug log below, which is written only when
        // the tag's DEBUG level is switched on.
        String ocrInfoTips = "";
        ocrInfoTips += "NAME: " + ocrResult.getData().getGivenName() + "\n";
        ocrInfoTips += "SURNAME: " + ocrResult.getData().getSurname() + "\n";
        ocrInfoTips += "PERSONAL NUMBER: " + ocrResult.getData().getPersonalNumber() + "\n";
        ocrInfoTips += "GENDER: " + ocrResult.getData().getGender() + "\n";
        ocrInfoTips += "BIRTH DATE: " + ocrResult.getData().getBirthDate() + "\n";
        ocrInfoTips += "EXPIRY DATE: " + ocrResult.getData().getExpiryDate() + "\n";
        ocrInfoTips += "SERIAL NUMBER: " + ocrResult.getData().getPassportNumber() + "\n";
        ocrInfoTips += "NATIONALITY: " + ocrResult.getData().getNationality() + "\n";
        ocrInfoTips += "DOC TYPE: " + ocrResult.getDocType().name() + "\n";
        ocrInfoTips += "ISSUER AUTHORITY: " + ocrResult.getData().getIssuingAuthority() + "\n";

        if (Log.isLoggable("NfcReadActivity", Log.DEBUG)) {
            Log.d("NfcReadActivity", "result:" + ocrInfoTips);
        }


        IDCardOcrResult.OcrResult info = new IDCardOcrResult.OcrResult();
        info.surname = ocrResult.getData().getSurname();
        info.givenname = ocrResult.getData().getGivenName();
        info.passportNo = ocrResult.getData().getPassportNumber();
        info.nationality = ocrResult.getData().getNationality();

        //性别只取 F、M
        String gender = ocrResult.getData().getGender();
        // Any gender not starting with "M" becomes "F", including empty or unexpected values; for
        // example "MALE" gives "M" and "X" gives "F".
        if (gender.startsWith("M")) {
            info.sex = "M";
        } else {
            info.sex = "F";
        }

        // 日期由 yyyy-MM-dd 转为 dd-MM-yyyy
        info.birthDate = reformatDate(ocrResult.getData().getBirthDate());

        // The country code is filled from the issuing authority field.
        info.countryCode = ocrResult.getData().getIssuingAuthority();
        info.expiryDate = reformatDate(ocrResult.getData().getExpiryDate());

        IdentityOcrInfo ocrInfo = new IdentityOcrInfo();
        IDCardOcrResult idcardInfo = new IDCardOcrResult();
        idcardInfo.ocrResult = info;
        ocrInfo.ocrResult = idcardInfo;
        // The OCR info and face image are left in AppSession for the OCR screen started next.
        AppSession.getInstance().setOcrInfo(ocrInfo);
        AppSession.getInstance().setFaceImage(faceImage);

        // Launching OCR is delayed by 500 ms; startPassportOcr also finishes this activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPassportOcr();
            }
        }, 500);//跳转到ocr錄入頁面
    }

    /**
     * Parses yyyy-MM-dd and returns dd-MM-yyyy, so "2024-04-11" becomes "11-04-2024". Null or
     * unparseable input gives "". SimpleDateFormat is lenient by default, so "2024-13-01" rolls
     * over to "01-01-2025".
     */
    public final String reformatDate(String strDate) {
        if (strDate == null) {
            return "";
        }
        //处理 2024-04-11 转换成 dd-mm-yyyy
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat outform = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        try {
            Date date = format.parse(strDate);
            Log.i("NfcReadActivity", "dateStr reformatted to dd-MM-yyyy");
            return outform.format(date);
        } catch (Exception e) {
            RecordService.getInstance().recordException(e);
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // Rebuilds the shared overlay as an exit prompt and installs a new listener every time.
        // Confirm closes the input screen, stores EXIT and logs the time since createTime; cancel
        // only hides the prompt.
        exitOverlay = getExitOverlay();
        if (exitOverlay != null) {
            exitOverlay.setTitleText(getResources().getString(StringRes.identity_ocr_alert_title));
            exitOverlay.setMessageText("");
            exitOverlay.setConfirmText(getResources().getString(StringRes.identity_ocr_alert_ok_text));
            exitOverlay.setCancelText(getResources().getString(StringRes.identity_ocr_alert_cancel_text));

            AppConfigHolder.applyDialogConfig(exitOverlay, AppConfigHolder.ocrConfig.getNfcReadBackDialogConfig());

            exitOverlay.setCommAlertOverlayListener(new IdentityAlertOverlay.AlertListener() {
                @Override
                public void onConfirm() {
                    // INVISIBLE keeps the overlay's layout space, unlike the GONE used for the
                    // NFC-off prompt.
                    exitOverlay.setVisibility(View.INVISIBLE);
                    ActivityStack.getInstance().finishActivity(NfcInfoInputActivity.class.getName());
                    finishWithResult(ResultCodes.EXIT);
                    long timeCost = System.currentTimeMillis() - createTime;
                    RecordService.getInstance().recordEventPage(LOG_INFO, "NFC_READ_EXIT", "NFC_READ", String.valueOf(timeCost), ResultCodes.EXIT);
                }

                @Override
                public void onCancel() {
                    exitOverlay.setVisibility(View.INVISIBLE);
                }
            });
            exitOverlay.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Ids of zero or below leave the matching text unchanged. A noId of zero or below selects the
     * single-button style; the timeout alert passes -1, so it shows only a confirm button.
     */
    public void showOverlayAlert(int titleId, int msgId, int yesId, int noId, String code, AlertCallback callback) {
        exitOverlay = getExitOverlay();
        if (exitOverlay == null) {
            return;
        }

        if (titleId > 0) {
            exitOverlay.setTitleText(getString(titleId));
        }
        if (msgId > 0) {
            exitOverlay.setMessageText(getString(msgId));
        }

        if (noId > 0) {
            exitOverlay.setButtonType(true);
            exitOverlay.setCancelText(getString(noId));
        } else {
            exitOverlay.setButtonType(false);
        }

        if (yesId > 0) {
            exitOverlay.setConfirmText(getString(yesId));
        }

        exitOverlay.setVisibility(View.VISIBLE);

        exitOverlay.setCommAlertOverlayListener(new IdentityAlertOverlay.AlertListener() {
            @Override
            public void onConfirm() {
                // The button press and the close are both recorded before the caller's callback
                // runs.
                RecordService.recordAlertBtn(code);
                RecordService.recordAlertClose(code);
                if (callback != null) callback.onConfirm();
            }

            @Override
            public void onCancel() {
                RecordService.recordAlertCancel(code);
                RecordService.recordAlertClose(code);
                if (callback != null) callback.onCancel();
            }
        });
    }


    /**
     * Maps a status code to a message. The cases are ISO7816's status words, which are shorts, so
     * those above 0x7FFF are negative. Code -1 and one other case return localized strings; the
     * rest return fixed English text.
     */
    public final String getNfcErrorMessage(short code) {
        switch (code) {
            case ISO7816.SW_NO_ERROR:
                return "NO ERROR";
            case -1:
                return getString(StringRes.identity_nfc_do_not_move_and_retry);
            case ISO7816.SW_END_OF_FILE:
                return "END OF FILE";
            case ISO7816.SW_LESS_DATA_RESPONDED_THAN_REQUESTED:
                return "LESS DATA RESPONDED THAN REQUESTED";
            case ISO7816.SW_WRONG_LENGTH:
                return "WRONG LENGTH";
            case ISO7816.SW_APPLET_SELECT_FAILED:
                return "APPLET SELECT FAILED";
            case ISO7816.SW_KEY_USAGE_ERROR:
                return "KEY USAGE ERROR";
            case ISO7816.SW_INCORRECT_P1P2:
                return "INCORRECT P1P2";
            case ISO7816.SW_KEY_NOT_FOUND:
                return "KEY NOT FOUND";
            case ISO7816.SW_WRONG_P1P2:
                return "WRONG P1P2";
            case ISO7816.SW_INS_NOT_SUPPORTED:
                return "INS NOT SUPPORTED";
            case ISO7816.SW_CLA_NOT_SUPPORTED:
                return "CLA NOT SUPPORTED";
            case ISO7816.SW_UNKNOWN:
                return "UNKNOWN";
            case ISO7816.SW_CARD_TERMINATED:
                return "CARD TERMINATED";
            case ISO7816.SW_LOGICAL_CHANNEL_NOT_SUPPORTED:
                return "LOGICAL CHANNEL NOT SUPPORTED";
            case ISO7816.SW_SECURE_MESSAGING_NOT_SUPPORTED:
                return "SECURE MESSAGING NOT SUPPORTED";
            case ISO7816.SW_LAST_COMMAND_EXPECTED:
                return "LAST COMMAND EXPECTED";
            case ISO7816.SW_SECURITY_STATUS_NOT_SATISFIED:
                return "SECURITY STATUS NOT SATISFIED";
            case ISO7816.SW_FILE_INVALID:
                return "FILE INVALID";
            case ISO7816.SW_DATA_INVALID:
                return getString(StringRes.identity_nfc_error_info);
            case ISO7816.SW_CONDITIONS_NOT_SATISFIED:
                return "CONDITIONS NOT SATISFIED";
            case ISO7816.SW_COMMAND_NOT_ALLOWED:
                return "COMMAND NOT ALLOWED";
            case ISO7816.SW_EXPECTED_SM_DATA_OBJECTS_MISSING:
                return "EXPECTED SM DATA OBJECTS MISSING";
            case ISO7816.SW_SM_DATA_OBJECTS_INCORRECT:
                return "SM DATA OBJECTS INCORRECT";
            case ISO7816.SW_WRONG_DATA:
                return "WRONG DATA or FILEHEADER INCONSISTENT";
            case ISO7816.SW_FUNC_NOT_SUPPORTED:
                return "FUNC NOT SUPPORTED";
            case ISO7816.SW_FILE_NOT_FOUND:
                return "FILE NOT FOUND";
            case ISO7816.SW_RECORD_NOT_FOUND:
                return "RECORD NOT FOUND";
            case ISO7816.SW_OUT_OF_MEMORY:
                return "OUT OF MEMORY or FILE FULL";
            default:
                // Codes not listed are matched by their high bits and carry their low bits as a
                // number. For example, 0x6C05 gives "CORRECT LENGTH 5", and 0x63C2 gives "NON
                // VOLATILE MEMORY CHANGED COUNT 2".
                if ((code & 0xFF00) == ISO7816.SW_BYTES_REMAINING_00)
                    return "BYTES REMAINING " + Integer.toString(code & 0x00FF);
                else if ((code & 0xFF00) == ISO7816.SW_CORRECT_LENGTH_00)
                    return "CORRECT LENGTH " + Integer.toString(code & 0x00FF);
                else if ((code & 0xFFF0) == ISO7816.SW_NON_VOLATILE_MEMORY_CHANGED_COUNTER_0)
                    return "NON VOLATILE MEMORY CHANGED COUNT " + Integer.toString(code & 0x000F);
                else
                    return "Unknown";
        }
    }

    /**
     * Opens the OCR flow by reflection: it loads the class by name, calls its static getInstance,
     * then calls startPassport(Context, boolean) with false. Any failure, such as the class or a
     * method being absent, is recorded. The finally block always finishes this activity, so the
     * screen closes whether or not OCR started.
     */
    public void startPassportOcr() {
        try {
            Class<?> cls = this.getClassLoader().loadClass("com.alrodor.identity.ocr.IdentityOcrApi");
            Method getInstanceMethod = cls.getDeclaredMethod("getInstance");
            Object ins = getInstanceMethod.invoke(null);

            Method startPassportMethod = cls.getDeclaredMethod("startPassport", Context.class, boolean.class);
            startPassportMethod.invoke(ins, this, false);
        } catch (Exception e) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "navigatePage", "status", "catchException", "exception", e.toString());
        } finally {
            finish();
        }
    }
}
