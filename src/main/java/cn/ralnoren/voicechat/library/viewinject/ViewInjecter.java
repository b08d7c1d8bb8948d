/*
 * Reflection-based binding that walks the target's class and its superclasses, stopping at
 * android.* framework classes. It assigns each @FindViewById field the view with that id under the
 * root, and wires each @OnClick method as the click handler of every listed id. The Activity and
 * Dialog forms use the window's decor view as root, so they must run after the content view is
 * set. A missing id throws ViewInjectException immediately.
 */
package cn.ralnoren.voicechat.library.viewinject;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 处理@FindViewById与@OnClick注解
 */
public class ViewInjecter {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Dialog dialog) {
        inject(dialog, dialog.getWindow().getDecorView());
    }

    public static void inject(final Object target, View rootView) {
        // Stopping at classes named android.* skips framework superclasses such as Activity;
        // subclass members are handled before superclass ones.
        for (Class<?> clazz = target.getClass(); clazz != null && !clazz.getName().startsWith("android."); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                FindViewById findViewById = field.getAnnotation(FindViewById.class);
                if (findViewById != null) {
                    View view = findView(rootView, findViewById.value(), field.getName());
                    try {
                        field.setAccessible(true);
                        field.set(target, view);
                    } catch (IllegalAccessException e) {
                        throw new ViewInjectException(e.toString());
                    }
                }
            }
            for (final Method method : clazz.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    method.setAccessible(true);
                    for (int id : onClick.value()) {
                        // The method is invoked with the clicked view as its only argument, so an
                        // @OnClick method must accept a single View parameter.
                        findView(rootView, id, method.getName()).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    method.invoke(target, v);
                                } catch (IllegalAccessException e) {
                                    throw new ViewInjectException(e.toString());
                                } catch (InvocationTargetException e) {
                                    // An exception thrown inside the handler is unwrapped and
                                    // rethrown unchecked, so it surfaces as the original cause
                                    // rather than the reflection wrapper.
                                    throw new RuntimeException(e.getCause());
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private static View findView(View rootView, int id, String name) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // The message names the field or method and gives the id in hex; for example, id
            // 2131230720 shows as 0x7f080000.
            throw new ViewInjectException("view not found for " + name + ", id: 0x" + Integer.toHexString(id));
        }
        return view;
    }
}
