/*
 * Declares an empty class with no members, constructor parameters or behaviour.
 */
package com.lanlatix.cwwebsite.viewMedel

class TutorialViewModel
