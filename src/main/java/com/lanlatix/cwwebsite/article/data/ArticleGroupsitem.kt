/*
 * Immutable article group made of a description, id and name, compared by all three.
 */
package com.lanlatix.cwwebsite.article.data

data class ArticleGroupsitem (val description:String, val id:String, val name:String) {
}
