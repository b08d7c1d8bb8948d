package com.netease.nimlib.attach.model.secondary;

import com.netease.nimlib.attach.model.AttachmentType;
import com.netease.nimlib.attach.model.primary.ObjectAttachment;

@AttachmentType(type = 8, codes = {"3", "102"})
public class DerivedObjectAttachmentV2 extends ObjectAttachment {
}
