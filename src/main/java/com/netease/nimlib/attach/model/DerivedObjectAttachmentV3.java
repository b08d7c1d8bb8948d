/*
 * Adds no members and inherits ObjectAttachmentV2's single-property decoding unchanged.
 */
package com.netease.nimlib.attach.model;

@AttachmentType(type = 8, codes = "2")
public class DerivedObjectAttachmentV3 extends ObjectAttachmentV2 {
}
