/*
 * Stand-in for the vansuita PickImage library (com.vansuita.pickimage.enums.EPickType).
 * Why: not served by Maven (JitPack only). Written from the project's calls.
 */
package com.vansuita.pickimage.enums;

public enum EPickType {
    GALLERY,
    CAMERA
}
