/*
 * Shows a custom toast at the top of the screen with a message and, when a bitmap is cached under
 * the session's email, that image from BitmapCache. A lazily created singleton holds one Toast,
 * which each ToastShow call reconfigures. Reflection into the Toast's internal fields sets the
 * window animation, and any failure there is only logged. A duration of 5 or less shows the toast
 * once. Larger values start one timer that re-shows it every millisecond and a second timer that
 * cancels both after 100000 ms.
 */
package com.weltario.play.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.play.support.ResourceUtil;
import com.weltario.play.support.SessionConfig;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义布局的 TOAST
 */
public class NutsToast {
    private Toast toast;
    private static NutsToast instance = null;

    private NutsToast() {

    }

    /**
     * Looks only at fields declared on the object's own runtime class, not inherited ones. A
     * missing field surfaces as NoSuchFieldException from getDeclaredField, which the caller
     * catches.
     */
    private static Object getField(Object object, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field field = object.getClass().getDeclaredField(fieldName);
        Object value = null;
        if (field != null) {
            field.setAccessible(true);
            value = field.get(object);
        }
        return value;
    }

    public static NutsToast getInstence() {
        if (instance == null) {
            instance = new NutsToast();
        }
        return instance;
    }

    /**
     * Toast.LENGTH_LONG is 1, which is at most 5, so this overload shows the toast once.
     */
    public void ToastShow(Context ctx, String content) {
        ToastShow(ctx, content, Toast.LENGTH_LONG);
    }

    /**
     * 显示 Toast，delay 大于 5 时重复显示较长时间
     *
     * @param content 显示内容
     */
    public void ToastShow(Context ctx, String content, final int delay) {
        // 获取LayoutInflater服务
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // 获取nuts_toast布局对应的View
        View toastLayout = inflater.inflate(ResourceUtil.getResourceId(ctx, "nuts_toast", "layout"), null);
        LinearLayout layout = toastLayout.findViewById(ResourceUtil.getResourceId(ctx, "toast_layout_root", "id"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        layout.setLayoutParams(lp);
        // 获取nuts_toast布局里的TextView组件
        TextView title = toastLayout.findViewById(ResourceUtil.getResourceId(ctx, "text", "id"));
        // 设置缓存中的图片
        ImageView imageView = toastLayout.findViewById(ResourceUtil.getResourceId(ctx, "iv", "id"));
        // The cache is queried with the session email as its key. When no email is set or nothing
        // is cached under it, the image view keeps whatever the layout defines.
        if (!StringUtils.isEmpty(SessionConfig.getUserEmail())
                && BitmapCache.getInstance().getBitmap(SessionConfig.getUserEmail()) != null) {
            imageView.setImageBitmap(BitmapCache.getInstance().getBitmap(SessionConfig.getUserEmail()));
        }
        // 设置提示信息
        title.setText(content);
        // The Toast is built once, with the application context, and reused; each call replaces
        // its gravity, duration and view.
        if (toast == null) {
            toast = new Toast(ctx.getApplicationContext());
        }
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(delay);
        toast.setView(toastLayout);
        // 通过反射设置 Toast 窗口的动画样式
        try {
            // mTN and its mParams are private fields inside the platform Toast. If either is
            // missing, the exception is caught and the toast keeps its default animation.
            Object mTN = getField(toast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");
                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    // The animation style is looked up by name, like the layout and view ids
                    // above.
                    params.windowAnimations = ResourceUtil.getResourceId(ctx, "NutsToast", "style");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // delay feeds both setDuration and this branch. For example, 1 (LENGTH_LONG) shows once,
        // while 10 goes to repeated showing for 100000 ms.
        if (delay <= 5) {
            toast.show();
        } else {
            showMyToast(toast, 100000);
        }

    }

    // 不断重复显示 Toast，cnt 毫秒后取消
    private void showMyToast(final Toast toast, final int cnt) {
        // Runs immediately and then every 1 ms, calling show() from the timer's own thread each
        // time.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 1);
        // A separate one-shot timer cancels the toast and stops the repeating timer after cnt ms;
        // 100000 gives about 100 seconds.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt);
    }

}
