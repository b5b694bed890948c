/*
 * Names five positions as enum constants: the centre and four sides.
 */
package com.taldatec.chain.appActivity;

public enum Direction
{
    center,
    up,
    down,
    right,
    left;
}
