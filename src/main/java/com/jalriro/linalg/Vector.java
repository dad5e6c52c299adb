/*
 * Immutable 2D vector with components i and j; each operation returns a new Vector or PointF and
 * leaves its operands unchanged.
 */
package com.jalriro.linalg;

import android.graphics.PointF;

/**
 * A vector
 *
 */
public class Vector {
    public final float i;
    public final float j;

    public Vector(float i, float j) {
        this.i = i;
        this.j = j;
    }

    /**
     * Points from from to to, e.g. (1,1) to (4,5) gives (3,4).
     */
    public Vector(PointF from, PointF to) {
        this(to.x - from.x, to.y - from.y);
    }

    public float dot(Vector that) {
        return this.i * that.i + this.j * that.j;
    }

    public float magnitude() {
        return (float) Math.sqrt(this.i * this.i + this.j * this.j);
    }

    /**
     * Divides by the length, so (3,4) becomes (0.6,0.8).
     */
    public Vector normalize() {
        float magnitude = magnitude();
        return new Vector(this.i / magnitude, this.j / magnitude);
    }

    /**
     * Swaps the components and negates the second, e.g. (1,0) gives (0,-1); the length is
     * unchanged.
     */
    public Vector orthogonal() {
        return new Vector(this.j, -this.i);
    }

    public Vector flip() {
        return new Vector(-this.i, -this.j);
    }

    /**
     * Standard rotation matrix: positive rad turns i toward j, so (1,0) rotated by pi/2 gives
     * about (0,1).
     */
    public Vector rotate(float rad) {
        float sin = (float) Math.sin(rad);
        float cos = (float) Math.cos(rad);

        return new Vector(
                this.i * cos - this.j * sin,
                this.i * sin + this.j * cos
        );
    }

    public Vector add(Vector that) {
        return new Vector(
                this.i + that.i,
                this.j + that.j
        );
    }

    public PointF add(PointF that) {
        return new PointF(
                that.x + this.i,
                that.y + this.j
        );
    }

    public Vector scale(float factor) {
        return new Vector(
                this.i * factor,
                this.j * factor
        );
    }

    public boolean isEqual(Vector that) {
        return LinAlgUtil.isClose(this.i, that.i) && LinAlgUtil.isClose(this.j, that.j);
    }
}
