// Stand-in for Realm's @PrimaryKey: marks the field whose value is unique among a model's stored
// objects (createObject takes its value).
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
