/*
 * Adds no members and inherits ObjectAttachment's single-property decoding unchanged.
 */
package com.netease.nimlib.attach.model;

@AttachmentType(type = 8, codes = {"3", "102"})
public class DerivedObjectAttachmentV2 extends ObjectAttachment {
}
