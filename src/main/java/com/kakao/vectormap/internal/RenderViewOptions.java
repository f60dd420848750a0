/*
 * Declares an empty final class with no fields or methods.
 */
package com.kakao.vectormap.internal;

public final class RenderViewOptions {
}
