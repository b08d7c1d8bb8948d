package com.netease.nimlib.attach.model.secondary;

import com.netease.nimlib.attach.model.AttachmentType;
import com.netease.nimlib.attach.model.primary.ObjectAttachmentV2;

@AttachmentType(type = 8, codes = "2")
public class DerivedObjectAttachmentV3 extends ObjectAttachmentV2 {
}
