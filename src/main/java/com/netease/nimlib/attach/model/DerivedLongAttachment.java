/*
 * Adds no members, so all decoding is inherited unchanged from CommonAttachment.
 */
package com.netease.nimlib.attach.model;

import com.netease.nimlib.attach.model.common.CommonAttachment;

@AttachmentType(type = 8, codes = {"4"})
public class DerivedLongAttachment extends CommonAttachment {
}
