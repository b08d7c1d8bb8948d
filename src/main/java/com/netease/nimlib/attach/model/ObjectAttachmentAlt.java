/*
 * Adds no members and inherits ObjectAttachment's single-property decoding unchanged.
 */
package com.netease.nimlib.attach.model;

@AttachmentType(type = 7, codes = "3")
public class ObjectAttachmentAlt extends ObjectAttachment {
}
