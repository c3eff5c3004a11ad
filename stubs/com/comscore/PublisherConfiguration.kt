// Stand-in for comScore's PublisherConfiguration: holds the publisher id given to its Builder.
package com.comscore

class PublisherConfiguration private constructor(val publisherId: String?) {
    class Builder {
        private var publisherId: String? = null

        fun publisherId(id: String) = apply { publisherId = id }
        fun build() = PublisherConfiguration(publisherId)
    }
}
