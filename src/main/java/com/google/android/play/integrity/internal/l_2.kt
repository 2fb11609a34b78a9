package com.google.android.play.integrity.internal

interface l_2 {
    fun a(): Int
    fun b(): Long
}
