package com.oplus.office.data

import java.io.Serializable

/** One piece of a document to render: a paragraph, a table, a text run or a picture. */
interface RenderData : Serializable
