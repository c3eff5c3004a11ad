// Stand-in for Realm's RealmObject: the base class of the app's stored model classes.
package io.realm

/**
 * Empty here, unlike Realm's, which has isValid, isManaged and deleteFromRealm.
 */
abstract class RealmObject
