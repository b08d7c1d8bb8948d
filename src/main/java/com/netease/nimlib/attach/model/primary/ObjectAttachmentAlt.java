package com.netease.nimlib.attach.model.primary;

import com.netease.nimlib.attach.model.AttachmentType;

@AttachmentType(type = 7, codes = "3")
public class ObjectAttachmentAlt extends ObjectAttachment {
}
