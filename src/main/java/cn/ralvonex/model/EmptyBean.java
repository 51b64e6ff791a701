/*
 * A BaseEntity subclass that adds no fields or behavior.
 */
package cn.ralvonex.model;

public final class EmptyBean extends BaseEntity {
}
