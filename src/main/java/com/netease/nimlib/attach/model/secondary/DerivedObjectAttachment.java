package com.netease.nimlib.attach.model.secondary;

import com.netease.nimlib.attach.model.AttachmentType;
import com.netease.nimlib.attach.model.primary.ObjectListAttachment;

@AttachmentType(type = 8, codes = {"23"})
public class DerivedObjectAttachment extends ObjectListAttachment {
}
