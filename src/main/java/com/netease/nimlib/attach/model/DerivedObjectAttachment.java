/*
 * Adds no members and inherits ObjectListAttachment's count-prefixed property-list decoding
 * unchanged.
 */
package com.netease.nimlib.attach.model;

@AttachmentType(type = 8, codes = {"23"})
public class DerivedObjectAttachment extends ObjectListAttachment {
}
