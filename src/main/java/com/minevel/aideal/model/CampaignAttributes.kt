/*
 * Carries one campaign element's attributes as a data-class value, with isControl and receivedSid
 * the only fields that can change after construction.
 */
package com.minevel.aideal.model

data class CampaignAttributes(
  val elementId: Int,
  val campaignId: Int,
  val couponCode: String? = null,
  var isControl: Boolean? = null,
  var receivedSid: String? = null,
  val policyId: Int? = null,
  val cronTime: Long = System.currentTimeMillis(),
  val configurationType: String? = null,
  val scoreThreshold: Double? = null,
  val phase: String? = null,
  val incentiveType: String? = null,
  val incentiveId: Int? = null,
  val segmentId: Int? = null,
  val isInformationCampaign: Boolean = false,
  val campaignArmId: Int? = null,
  val campaignArmMeta: Any? = null,
  val modelName: String? = null,
  val triggers: List<String> = emptyList(),
)
