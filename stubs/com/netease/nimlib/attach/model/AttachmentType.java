/* Stand-in for the NetEase IM SDK's internals (com.netease.nimlib.attach.model), which cannot be had here: the packet type and codes an attachment model answers. */
package com.netease.nimlib.attach.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AttachmentType {
    int type();

    String[] codes();
}
