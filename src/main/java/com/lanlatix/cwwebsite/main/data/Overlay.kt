/*
 * One overlay entry of a full-screen ad, Serializable so its parent can be too.
 */
package com.lanlatix.cwwebsite.main.data

import java.io.Serializable

data class Overlay(
    val button: String,
    val id: String,
    val img: String,
    val link: String,
    val member: String
) : Serializable
