package com.netease.nimlib.attach.model.secondary;

import com.netease.nimlib.attach.model.AttachmentType;
import com.netease.nimlib.attach.model.common.CommonAttachment;

@AttachmentType(type = 8, codes = {"4"})
public class DerivedLongAttachment extends CommonAttachment {
}
