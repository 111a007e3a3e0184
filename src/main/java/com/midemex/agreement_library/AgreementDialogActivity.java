/*
 * Shows a consent screen and then hands off to the app's real start activity. onCreate reads a
 * stored "agreement" flag: 1 skips straight to the target, anything else shows the notice and a
 * consent line. Tapping the consent line's fixed prefix toggles isCheck, and the right button
 * saves the flag only when it is set. Both paths launch the class named by the START_ACTIVITY
 * meta-data and then finish, while the linked titles open WebViewActivity.
 */
package com.midemex.agreement_library;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class AgreementDialogActivity extends Activity {

    private ImageView mTipsImage; // 同意协议图标
    private TextView mTvContent;
    private TextView mTvTips;
    /**
     * Changed only by checkClick and false on each creation, so consent must be ticked again
     * whenever the screen is shown.
     */
    private boolean isCheck = false; //是否已经同意协议
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_dialog);
        mTvTips = findViewById(R.id.agreement_dialog_agreement_tips);
        mTipsImage = findViewById(R.id.agreement_dialog_agreement_tips_img);
        if (mTvTips != null) {
            // A transparent highlight hides the tap background, and LinkMovementMethod is what
            // delivers taps to the ClickableSpans.
            mTvTips.setHighlightColor(getResources().getColor(android.R.color.transparent));
            mTvTips.setMovementMethod(LinkMovementMethod.getInstance());
            mTvTips.setText(getAgreementTipsContent());
        }
        // Initialised with the "mineF" name before the flag is read here or written in
        // onRightBtnClick.
        SharedPreferencesHelper.init(this, "mineF");
        int agree = SharedPreferencesHelper.getInt("agreement",0);
        // Any value but 1 shows the dialog, including the default 0 when nothing is saved.
        if (agree != 1) {
            mTvContent = findViewById(R.id.agreement_dialog_content);
            initRichText();
        }else{
            openActivity();
            finish();
        }
    }

    /**
     * 获取同意协议的文本
     */
    private SpannableStringBuilder getAgreementTipsContent() {
        // Spans are set by character offsets within the joined string. Example: the prefix is 7
        // characters, so a 6-character user title spans offsets 7 to 13 and the privacy span
        // starts at 13 plus the connector's length.
        String userAgreement = getString(R.string.ServiceAgreementTips);
        String and = getString(R.string.And);
        String privacyAgreement = getString(R.string.PrivacyPolicyTips);
        String text = "我已同意并知晓" + userAgreement + and + privacyAgreement;
        SpannableStringBuilder sb = new SpannableStringBuilder(text);

        // The prefix acts as the checkbox label and is drawn in the content colour without an
        // underline.
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                checkClick(widget);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.agreementContentAndTitleColor));
            }
        },0, "我已同意并知晓".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // 设定指定文本SPAN颜色，使其与其它文字有所差别
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.agreementBtnColor)), "我已同意并知晓".length(),"我已同意并知晓".length()+userAgreement.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new AgreementClick(true), "我已同意并知晓".length(),"我已同意并知晓".length()+userAgreement.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // These offsets depend on the lengths of all earlier pieces, so editing any of them moves
        // both privacy spans.
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.agreementBtnColor)), ("我已同意并知晓"+userAgreement+and).length(), ("我已同意并知晓"+userAgreement+and+privacyAgreement).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new AgreementClick(false), ("我已同意并知晓"+userAgreement+and).length(), ("我已同意并知晓"+userAgreement+and+privacyAgreement).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return sb;
    }

    public void onRightBtnClick(View view) {
        // Without a ticked box only a toast is shown and nothing is stored.
        if (!isCheck) {
            // 用户没有同意协议
            Toast.makeText(this,getResources().getString(R.string.PleaseAgreeAgreement),Toast.LENGTH_SHORT).show();
            return;
        }
        // Written before launching so the next start passes straight through.
        SharedPreferencesHelper.applyInt("agreement", 1);
        openActivity();
        finishCurActivity();
    }

    private void openActivity(){
        try {
            // If the class fails to load, the trace is printed and nothing starts, though callers
            // still finish this screen.
            Class<?> mainClass = getClassLoader().loadClass(getMetaData("START_ACTIVITY"));
            Intent intent = new Intent(this, mainClass);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    private void finishCurActivity(){
        this.finish();
    }
    public void onLeftBtnClick(View view) {
        // Declining ends the whole process, not just this activity.
        System.exit(0);
    }

    public void checkClick(View view) {
        // Each call inverts the flag and shows ic_select_s when ticked and ic_select_n otherwise.
        isCheck = !isCheck;
        int resId = R.drawable.ic_select_n;
        if (isCheck) {
            resId = R.drawable.ic_select_s;
        }
        mTipsImage.setImageResource(resId);
    }

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, AgreementDialogActivity.class);
        activity.startActivity(intent);
    }

    /**
     * true selects the service title and USER_AGREEMENT URL, false the privacy title and
     * PRIVACY_AGREEMENT URL.
     */
    private class AgreementClick extends ClickableSpan{

        boolean isUserAgreement;

        public AgreementClick(boolean isUserAgreement) {
            this.isUserAgreement = isUserAgreement;
        }

        @Override
        public void onClick(View widget) {
            String title = getString(R.string.ServiceAgreementTips);
            String web = getMetaData("USER_AGREEMENT");
            if (!isUserAgreement) {
                title = getString(R.string.PrivacyPolicyTips);
                web = getMetaData("PRIVACY_AGREEMENT");
            }
            WebViewActivity.open(AgreementDialogActivity.this, title, web);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.agreementBtnColor));
        }
    }


    /**
     * 初始化富文本
     */
    private void initRichText() {

        String userAgreement = getString(R.string.ServiceAgreementTips);
        String and = getString(R.string.And);
        String privacyAgreement = getString(R.string.PrivacyPolicyTips);
        String readTips = "请务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，包含但不限于:\n为了向你提供游戏内容、数据统计等服务，我们需要搜集你的设备信息(操作系统、soc性能等)、操作日志(每局游戏统计数据等)等个人信息。你可阅读";
        // Uses the same offset scheme as the consent line, with a long fixed notice before the
        // titles and a string resource after them, and only the two titles are clickable.
        String text = readTips + userAgreement + and + privacyAgreement + getString(R.string.ServiceAgreementAndPrivacyPolicyConten02);
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        sb.setSpan(new AgreementClick(true), readTips.length(), (readTips+userAgreement).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new AgreementClick(false), (readTips+userAgreement+and).length(), (readTips+userAgreement+and+privacyAgreement).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if (mTvContent != null) {
            mTvContent.setHighlightColor(getResources().getColor(android.R.color.transparent));
            mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
            mTvContent.setText(sb);
        }
    }

    /**
     * get meta value from manifest
     */
    private String getMetaData(String key){
        try {
            // On lookup failure the trace is printed and null is returned.
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            return metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
