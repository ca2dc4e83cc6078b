/*
 * Converts Language values to and from JSON for Gson. Non-null values are written as an object
 * with language and icon fields. Reading accepts either that object or a bare string, and returns
 * a default whose language is "it" for a null reader or any other token.
 */
package it.zenvetra.datamodel24h

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class LanguageAdapter : TypeAdapter<Language>() {

    /**
     * A null value becomes JSON null, and a null writer means nothing is written.
     */
    override fun write(writer: JsonWriter?, value: Language?) {
        if (value == null) {
            writer?.nullValue()
            return
        }
        writer?.apply {
            beginObject()
            name("language")
            this.value(value.language)
            name("icon")
            this.value(value.icon)
            endObject()
        }
    }

    /**
     * Never returns null, and peek chooses the format without consuming a token.
     */
    override fun read(reader: JsonReader?): Language {
        // Fallback se per qualche motivo non c'è reader
        if (reader == null) {
            return defaultLanguage()
        }

        return when (reader.peek()) {
            JsonToken.STRING -> {
                // Formato stringa semplice
                val lang = reader.nextString()
                Language().apply { language = lang }
            }

            JsonToken.BEGIN_OBJECT -> {
                // Formato oggetto: { "language": "...", "icon": "..." }
                reader.beginObject()
                // Missing fields stay empty, so {"icon":"x"} yields an empty language rather than
                // the default.
                var langCode = ""
                var iconCode = ""

                while (reader.hasNext()) {
                    when (reader.peek()) {
                        JsonToken.NAME -> {
                            when (reader.nextName()) {
                                "language" -> langCode = reader.nextString()
                                "icon"     -> iconCode = reader.nextString()
                                else       -> reader.skipValue()
                            }
                        }
                        JsonToken.END_OBJECT -> break   // se per qualche motivo non vedo più campi
                        else -> {}
                    }
                }
                // Consumes the closing brace so the caller's reader continues after this object.
                reader.endObject()

                Language().apply {
                    language = langCode
                    icon     = iconCode
                }
            }

            else -> {
                // qualsiasi altra cosa (null, numero, ecc.) -> lingua di default
                reader.skipValue()
                // The unexpected value, even a JSON null, is skipped first so the surrounding
                // document keeps parsing.
                defaultLanguage()
            }
        }
    }

    private fun defaultLanguage(): Language = Language().apply {
        language = "it"
    }
}
