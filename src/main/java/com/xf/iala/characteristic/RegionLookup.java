/*
 * Maps region names to the IALA buoyage system, A or B, through one static table that is filled
 * once when the class is initialized and only read afterwards. Callers pass a name to
 * lookupRegion, which strips surrounding whitespace and does one exact, case-sensitive map lookup,
 * returning the stored system or null. There is no prefix, partial or fuzzy matching, so a coastal
 * subdivision is found only if that exact string was added to the table. Adding a region means
 * adding one put call in the static block.
 */
package com.xf.iala.characteristic;

import com.xf.iala.seamark.IalaSystem;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple lookup for regions as defined by IALA that also identify whether an
 * area uses Region A buoyage organisation or Region B.
 * Note that the map {@link #regionsByName} uses a case sensitive key.
 */
public class RegionLookup
{
    /**
     * Map used to store pairs of region names and the IALA buoyage system used there.
     */
    private final static Map<String, IalaSystem> regionsByName = new HashMap<String, IalaSystem>();

    /**
     * Runs once, during class initialization, before lookupRegion can execute on any thread, so
     * every caller sees the complete table; nothing in the shown code writes to the map after this
     * block.
     */
    static
    {
        // Local aliases keep each put call short; they hold the enum constants themselves, so
        // returned values can be compared with == against IalaSystem.IALA_A or IALA_B.
        IalaSystem Region_A = IalaSystem.IALA_A;
        IalaSystem Region_B = IalaSystem.IALA_B;
        // Keys are stored exactly as written, upper case with punctuation, parentheses and
        // trailing qualifiers included; a caller must supply the same characters, so "ACORES
        // (AZORES)" without the suffix yields null.
        regionsByName.put("ACORES (AZORES) (P.)", Region_A);
        // A hyphen-joined name is one opaque key; the lookup never splits on the hyphen, so
        // "ALASKA" alone is not found.
        regionsByName.put("ALASKA-CANADA", Region_B);
        regionsByName.put("ALBANIA", Region_A);
        regionsByName.put("ALGERIA", Region_A);
        regionsByName.put("ANGOLA", Region_A);
        regionsByName.put("ANTARCTICA", Region_A);
        regionsByName.put("ARABIAN SEA AND GULF OF ADEN", Region_A);
        regionsByName.put("ARGENTINA", Region_B);
        regionsByName.put("ARQUIPELAGO DA MADEIRA (MADEIRA ISLANDS) (P.)", Region_A);
        regionsByName.put("ARQUIPELAGO DE CABO VERDE (CAPE VERDE ISLANDS)", Region_A);
        // The qualifier and the sea name are both part of the key, so "ARUBA" and "ARUBA (N.)"
        // both return null; only the full string matches.
        regionsByName.put("ARUBA (N.)-CARIBBEAN SEA", Region_B);
        regionsByName.put("AUSTRALIA-EAST COAST", Region_A);
        regionsByName.put("AUSTRALIA-NORTH COAST", Region_A);
        regionsByName.put("AUSTRALIA-SOUTH COAST", Region_A);
        regionsByName.put("AUSTRALIA-WEST COAST", Region_A);
        regionsByName.put("AZOVSKOYE MORE (SEA OF AZOV)", Region_A);
        regionsByName.put("BAHAMA ISLANDS", Region_B);
        regionsByName.put("BANGLADESH", Region_A);
        regionsByName.put("BELGIUM-NORTH SEA", Region_A);
        regionsByName.put("BELGIUM-SCHELDE", Region_A);
        regionsByName.put("BELIZE", Region_B);
        regionsByName.put("BENIN", Region_A);
        regionsByName.put("BERMUDA", Region_B);
        regionsByName.put("BISMARCK ARCHIPELAGO", Region_A);
        regionsByName.put("BONAIRE (N.)", Region_B);
        regionsByName.put("BRAZIL", Region_B);
        regionsByName.put("BRITISH COLUMBIA-CANADA", Region_B);
        regionsByName.put("BRITISH COLUMBIA-WASHINGTON", Region_B);
        regionsByName.put("BRUNEI", Region_A);
        regionsByName.put("BULGARIA", Region_A);
        regionsByName.put("BURMA-ANDAMAN SEA", Region_A);
        regionsByName.put("BURMA-BAY OF BENGAL", Region_A);
        regionsByName.put("CABINDA", Region_A);
        regionsByName.put("CAMBODIA-THAILAND", Region_A);
        regionsByName.put("CAMEROON", Region_A);
        // A plain country key and its hyphenated subdivisions below are independent entries:
        // looking up "CANADA-NOVA SCOTIA-HALIFAX" does not fall back to "CANADA-NOVA SCOTIA" or
        // "CANADA", it returns null.
        regionsByName.put("CANADA", Region_B);
        regionsByName.put("CANADA-CAPE BRETON ISLAND", Region_B);
        regionsByName.put("CANADA-CAPE BRETON ISLAND-GULF OF ST. LAWRENCE", Region_B);
        regionsByName.put("CANADA-GULF OF ST. LAWRENCE", Region_B);
        regionsByName.put("CANADA-HUDSON BAY AND STRAIT", Region_B);
        regionsByName.put("CANADA-LABRADOR COAST", Region_B);
        regionsByName.put("CANADA-MAGDALEN ISLANDS-GULF OF ST. LAWRENCE", Region_B);
        regionsByName.put("CANADA-NEW BRUNSWICK-GULF OF ST. LAWRENCE", Region_B);
        regionsByName.put("CANADA-NEWFOUNDLAND", Region_B);
        regionsByName.put("CANADA-NORTH COAST", Region_B);
        regionsByName.put("CANADA-NOVA SCOTIA", Region_B);
        regionsByName.put("CANADA-NOVA SCOTIA-BAY OF FUNDY", Region_B);
        regionsByName.put("CANADA-PRINCE EDWARD ISLAND-GULF OF ST. LAWRENCE", Region_B);
        // The comma and the space after it belong to the key; a caller that normalises punctuation
        // or spacing misses this entry, since trim only touches the ends of the string.
        regionsByName.put("CANADA-ST. LAWRENCE ESTUARY, NORTH SIDE", Region_B);
        regionsByName.put("CANADA-ST. LAWRENCE ESTUARY, SOUTH SIDE", Region_B);
        regionsByName.put("CANADA-ST. LAWRENCE RIVER", Region_B);
        regionsByName.put("CANADA-ST. LAWRENCE SEAWAY", Region_B);
        regionsByName.put("CAYMAN ISLANDS", Region_B);
        regionsByName.put("CHAGOS ARCHIPELAGO", Region_A);
        regionsByName.put("CHANNEL ISLANDS (U.K.)", Region_A);
        regionsByName.put("CHILE", Region_B);
        regionsByName.put("CHINA", Region_A);
        // The apostrophe is a plain ASCII quote; a name written with a typographic apostrophe
        // compares unequal and returns null.
        regionsByName.put("CHINA-CH'ANG CHIANG (YANGTZE RIVER)", Region_A);
        regionsByName.put("COLOMBIA", Region_B);
        regionsByName.put("COMOROS", Region_A);
        regionsByName.put("CONGO", Region_A);
        regionsByName.put("CORSE (CORSICA) (F.)", Region_A);
        regionsByName.put("COSTA RICA", Region_B);
        regionsByName.put("CROATIA", Region_A);
        regionsByName.put("CUBA", Region_B);
        regionsByName.put("CURACAO (N.)", Region_B);
        regionsByName.put("CYPRUS", Region_A);
        // Names that join two countries are their own keys and are not derived from the
        // single-country entries around them.
        regionsByName.put("DENMARK AND GERMANY-FLENSBORG FJORD", Region_A);
        regionsByName.put("DENMARK-BALTIC SEA", Region_A);
        regionsByName.put("DENMARK-BORNHOLM", Region_A);
        regionsByName.put("DENMARK-KATTEGAT", Region_A);
        regionsByName.put("DENMARK-KATTEGAT AND BELTS", Region_A);
        regionsByName.put("DENMARK-NORTH SEA", Region_A);
        regionsByName.put("DENMARK-SMAALANDS FARVANDET", Region_A);
        regionsByName.put("DENMARK-STORE BAELT (GREAT BELT)", Region_A);
        regionsByName.put("DENMARK-THE SOUND", Region_A);
        regionsByName.put("DOMINICAN REPUBLIC", Region_B);
        regionsByName.put("ECUADOR", Region_B);
        regionsByName.put("EGYPT", Region_A);
        regionsByName.put("EL SALVADOR", Region_B);
        regionsByName.put("ENGLAND-BRISTOL CHANNEL", Region_A);
        regionsByName.put("ENGLAND-EAST COAST", Region_A);
        regionsByName.put("ENGLAND-RIVER HUMBER", Region_A);
        regionsByName.put("ENGLAND-RIVER HUMBER APPROACHES", Region_A);
        regionsByName.put("ENGLAND-SCILLY ISLES", Region_A);
        regionsByName.put("ENGLAND-SOUTH COAST", Region_A);
        regionsByName.put("ENGLAND-THAMES RIVER APPROACHES", Region_A);
        regionsByName.put("ENGLAND-THAMES RIVER APPROACHES FROM NORTHEASTWARD", Region_A);
        regionsByName.put("ENGLAND-WEST COAST", Region_A);
        regionsByName.put("ENGLAND-WEST COAST-ISLE OF MAN", Region_A);
        regionsByName.put("EQUATORIAL GUINEA", Region_A);
        regionsByName.put("ESTONIA-BALTIC SEA", Region_A);
        regionsByName.put("ESTONIA-GULF OF FINLAND", Region_A);
        regionsByName.put("ESTONIA-GULF OF RIGA", Region_A);
        regionsByName.put("FALKLAND ISLANDS (ISLAS MALVINAS)", Region_B);
        regionsByName.put("FIJI ISLANDS", Region_A);
        regionsByName.put("FINLAND-AHVENANMAA (ALAND ISLANDS)", Region_A);
        regionsByName.put("FINLAND-GULF OF BOTHNIA", Region_A);
        regionsByName.put("FINLAND-GULF OF FINLAND", Region_A);
        regionsByName.put("FOROYAR (FAEROE ISLANDS) (D.)", Region_A);
        regionsByName.put("FRANCE-MEDITERRANEAN SEA", Region_A);
        regionsByName.put("FRANCE-NORTH COAST", Region_A);
        regionsByName.put("FRANCE-NORTH SEA", Region_A);
        regionsByName.put("FRANCE-WEST COAST", Region_A);
        regionsByName.put("FRENCH GUIANA", Region_B);
        regionsByName.put("GABON", Region_A);
        regionsByName.put("GEORGIA", Region_A);
        regionsByName.put("GERMANY-BALTIC SEA", Region_A);
        regionsByName.put("GERMANY-KIEL BAY", Region_A);
        regionsByName.put("GERMANY-MECKLENBURGER BUCHT", Region_A);
        regionsByName.put("GERMANY-NORTH SEA", Region_A);
        regionsByName.put("GHANA", Region_A);
        regionsByName.put("GREECE", Region_A);
        regionsByName.put("GREECE-DHODHEKANISOI", Region_A);
        regionsByName.put("GREECE-KIKLADHES", Region_A);
        regionsByName.put("GREECE-KRITI (CRETE)", Region_A);
        // Both orderings, GREECE-TURKEY here and TURKEY-GREECE further down, are separate keys;
        // the order of the two names matters, so a joint name is found only in the orderings
        // actually added.
        regionsByName.put("GREECE-TURKEY", Region_A);
        regionsByName.put("GREECE-WEST COAST-IONIOI NISOI (IONIAN ISLANDS)", Region_A);
        regionsByName.put("GREENLAND", Region_A);
        regionsByName.put("GUATEMALA", Region_B);
        regionsByName.put("GUINEA", Region_A);
        regionsByName.put("GULF OF ADEN", Region_A);
        regionsByName.put("GULF OF OMAN", Region_A);
        regionsByName.put("GUYANA", Region_B);
        regionsByName.put("HAITI", Region_B);
        regionsByName.put("HONDURAS", Region_B);
        regionsByName.put("ICELAND", Region_A);
        // Unlike most keys this suffix is mixed case, and the map is case sensitive: "ILE
        // AMSTERDAM (FR.)" returns null and only "ILE AMSTERDAM (Fr.)" matches. The same holds for
        // the next two entries and for the later (Ind.) and (Fr.) keys.
        regionsByName.put("ILE AMSTERDAM (Fr.)", Region_A);
        regionsByName.put("ILES CROZET (Fr.)", Region_A);
        regionsByName.put("ILES DE KERGUELEN (Fr.)", Region_A);
        regionsByName.put("INDIA-BAY OF BENGAL", Region_A);
        regionsByName.put("INDIA-WEST COAST", Region_A);
        regionsByName.put("INDONESIA (BANGKA)", Region_A);
        regionsByName.put("INDONESIA (BELITUNG)", Region_A);
        regionsByName.put("INDONESIA (BORNEO)", Region_A);
        // Nested parentheses and hyphens are kept verbatim; this key and the two SULAWESI keys
        // written without the outer parentheses are distinct strings, so each spelling must be
        // added separately to be found.
        regionsByName.put("INDONESIA (HALMAHERA-SULAWESI (CELEBES)-ADJACENT ISLANDS)", Region_A);
        regionsByName.put("INDONESIA (JAWA-ADJACENT ISLANDS)", Region_A);
        regionsByName.put("INDONESIA (LESSER SUNDA ISLANDS)", Region_A);
        regionsByName.put("INDONESIA (SUMATERA-EAST COAST AND ADJACENT ISLANDS)", Region_A);
        regionsByName.put("INDONESIA (SUMATERA-EAST COAST)", Region_A);
        regionsByName.put("INDONESIA (SUMATERA-NORTH COAST AND ADJACENT ISLANDS)", Region_A);
        regionsByName.put("INDONESIA (SUMATERA-SOUTH COAST)", Region_A);
        regionsByName.put("INDONESIA (SUMATERA-WEST COAST)", Region_A);
        regionsByName.put("INDONESIA SULAWESI (CELEBES)", Region_A);
        regionsByName.put("INDONESIA SULAWESI (CELEBES)-ADJACENT ISLANDS", Region_A);
        regionsByName.put("IRELAND AND NORTHERN IRELAND-EAST COAST", Region_A);
        regionsByName.put("IRELAND-EAST COAST", Region_A);
        regionsByName.put("IRELAND-SOUTH COAST", Region_A);
        regionsByName.put("IRELAND-WEST COAST", Region_A);
        regionsByName.put("ISLAS CANARIAS (CANARY ISLANDS) (S.)", Region_A);
        regionsByName.put("ISRAEL", Region_A);
        regionsByName.put("ITALY-EAST COAST", Region_A);
        regionsByName.put("ITALY-NORTHEAST COAST", Region_A);
        regionsByName.put("ITALY-SOUTHEAST COAST", Region_A);
        regionsByName.put("ITALY-WEST COAST", Region_A);
        regionsByName.put("ITALY-WEST COAST AND ADJACENT ISLANDS", Region_A);
        regionsByName.put("IVORY COAST", Region_A);
        regionsByName.put("JAMAICA", Region_B);
        // Every JAPAN-prefixed key in this run maps to Region_B; a new Japanese subdivision needs
        // its own put, because no prefix rule assigns the system.
        regionsByName.put("JAPAN-HOKKAIDO-EAST COAST", Region_B);
        regionsByName.put("JAPAN-HOKKAIDO-NORTH COAST", Region_B);
        regionsByName.put("JAPAN-HOKKAIDO-SOUTH AND WEST COASTS", Region_B);
        regionsByName.put("JAPAN-HOKKAIDO-SOUTH COAST", Region_B);
        regionsByName.put("JAPAN-HOKKAIDO-WEST AND NORTH COASTS", Region_B);
        regionsByName.put("JAPAN-HOKKAIDO-WEST COAST", Region_B);
        regionsByName.put("JAPAN-HONSHU-EAST COAST", Region_B);
        regionsByName.put("JAPAN-HONSHU-NORTH COAST", Region_B);
        regionsByName.put("JAPAN-HONSHU-NORTHWEST COAST", Region_B);
        regionsByName.put("JAPAN-HONSHU-SOUTH COAST", Region_B);
        regionsByName.put("JAPAN-KYUSHU", Region_B);
        regionsByName.put("JAPAN-KYUSHU-OUTLYING ISLANDS", Region_B);
        regionsByName.put("JAPAN-NANPO SHOTO", Region_B);
        // The roman numerals in parentheses make these separate keys; "JAPAN-SETO NAIKAI-EASTERN
        // PART" without a numeral returns null.
        regionsByName.put("JAPAN-SETO NAIKAI-EASTERN PART (I)", Region_B);
        regionsByName.put("JAPAN-SETO NAIKAI-EASTERN PART (II)", Region_B);
        regionsByName.put("JAPAN-SETO NAIKAI-WESTERN PART (I)", Region_B);
        regionsByName.put("JAPAN-SETO NAIKAI-WESTERN PART (II)", Region_B);
        regionsByName.put("JAPAN-SHIKOKU", Region_B);
        regionsByName.put("JAPAN-SHIKOKU AND KYUSHU", Region_B);
        regionsByName.put("KENYA", Region_A);
        regionsByName.put("KURIL ISLANDS", Region_A);
        regionsByName.put("LATVIA-BALTIC SEA", Region_A);
        regionsByName.put("LATVIA-GULF OF RIGA", Region_A);
        regionsByName.put("LEBANON", Region_A);
        regionsByName.put("LESSER ANTILLES", Region_B);
        regionsByName.put("LIBERIA", Region_A);
        regionsByName.put("LIBYA", Region_A);
        regionsByName.put("LITHUANIA-BALTIC SEA", Region_A);
        regionsByName.put("MALAYSIA (SABAH)", Region_A);
        regionsByName.put("MALAYSIA (SARAWAK)", Region_A);
        regionsByName.put("MALAYSIA-EAST COAST", Region_A);
        regionsByName.put("MALAYSIA-SINGAPORE-INDONESIA (SINGAPORE STRAIT)", Region_A);
        regionsByName.put("MALAYSIA-WEST COAST", Region_A);
        regionsByName.put("MALTA AND GHAWDEX (GOZO)", Region_A);
        regionsByName.put("MAURITANIA", Region_A);
        regionsByName.put("MAURITIUS", Region_A);
        regionsByName.put("MEXICO", Region_B);
        regionsByName.put("MONACO", Region_A);
        regionsByName.put("MONTENEGRO", Region_A);
        regionsByName.put("MOROCCO", Region_A);
        regionsByName.put("MOZAMBIQUE", Region_A);
        regionsByName.put("NAMIBIA", Region_A);
        regionsByName.put("NEW CALEDONIA", Region_A);
        regionsByName.put("NEW GUINEA (Ind.)", Region_A);
        regionsByName.put("NEW HEBRIDES", Region_A);
        regionsByName.put("NEW ZEALAND-CHATHAM ISLANDS", Region_A);
        regionsByName.put("NEW ZEALAND-NORTH ISLAND", Region_A);
        regionsByName.put("NEW ZEALAND-SOUTH ISLAND", Region_A);
        regionsByName.put("NICARAGUA", Region_B);
        regionsByName.put("NIGERIA", Region_A);
        // Neighbouring names can map to different systems, as here and with SOUTH KOREA further
        // down, so the system for a new key has to be set for that entry rather than copied from a
        // nearby one.
        regionsByName.put("NORTH KOREA", Region_A);
        regionsByName.put("NORTH PACIFIC ISLANDS", Region_A);
        regionsByName.put("NORTHERN IRELAND AND IRELAND-NORTH COAST", Region_A);
        regionsByName.put("NORTHERN IRELAND-EAST AND NORTH COASTS", Region_A);
        regionsByName.put("NORWAY-LOFOTEN ISLANDS", Region_A);
        regionsByName.put("NORWAY-NORTH COAST", Region_A);
        regionsByName.put("NORWAY-NORTHWEST COAST", Region_A);
        regionsByName.put("NORWAY-SOUTH COAST", Region_A);
        regionsByName.put("NORWAY-SOUTHWEST COAST", Region_A);
        regionsByName.put("NORWAY-WEST COAST", Region_A);
        // Generic names such as this one and the PACIFIC ISLANDS keys carry no country;
        // lookupRegion takes only the string, so it cannot use a position or a country to choose
        // between them.
        regionsByName.put("OFFSHORE ISLANDS", Region_A);
        regionsByName.put("PAKISTAN", Region_A);
        regionsByName.put("PANAMA", Region_B);
        regionsByName.put("PAPUA NEW GUINEA", Region_A);
        regionsByName.put("PERSIAN GULF", Region_A);
        regionsByName.put("PERU", Region_B);
        regionsByName.put("PHILIPPINES", Region_B);
        regionsByName.put("POLAND-BALTIC SEA", Region_A);
        regionsByName.put("POLAND-GERMANY-BALTIC SEA", Region_A);
        regionsByName.put("PORTUGAL", Region_A);
        regionsByName.put("PUERTO RICO", Region_B);
        regionsByName.put("RED SEA", Region_A);
        regionsByName.put("REUNION (Fr.)", Region_A);
        regionsByName.put("RODRIGUES ISLAND", Region_A);
        regionsByName.put("ROMANIA", Region_A);
        regionsByName.put("RUSSIA", Region_A);
        regionsByName.put("RUSSIA-ARCTIC COAST", Region_A);
        regionsByName.put("RUSSIA-BALTIC SEA", Region_A);
        regionsByName.put("RUSSIA-BARENTS SEA", Region_A);
        regionsByName.put("RUSSIA-BELOYE MORE (WHITE SEA)", Region_A);
        regionsByName.put("RUSSIA-GULF OF FINLAND", Region_A);
        regionsByName.put("RUSSIA-KARA SEA", Region_A);
        regionsByName.put("RYUKYU ISLANDS", Region_B);
        regionsByName.put("SAKHALIN", Region_A);
        regionsByName.put("SARDEGNA (SARDINIA) (I.)", Region_A);
        regionsByName.put("SCOTLAND-EAST COAST", Region_A);
        regionsByName.put("SCOTLAND-FIRTH OF CLYDE", Region_A);
        regionsByName.put("SCOTLAND-HEBRIDES", Region_A);
        regionsByName.put("SCOTLAND-NORTH COAST", Region_A);
        regionsByName.put("SCOTLAND-ORKNEY ISLANDS", Region_A);
        regionsByName.put("SCOTLAND-SHETLAND ISLANDS", Region_A);
        regionsByName.put("SCOTLAND-WEST COAST", Region_A);
        regionsByName.put("SENEGAL", Region_A);
        regionsByName.put("SEYCHELLES", Region_A);
        regionsByName.put("SICILIA (SICILY) AND ADJACENT ISLANDS (I.)", Region_A);
        regionsByName.put("SIERRA LEONE", Region_A);
        regionsByName.put("SINGAPORE-INDONESIA", Region_A);
        regionsByName.put("SLOVENIA", Region_A);
        regionsByName.put("SOLOMON ISLANDS", Region_A);
        regionsByName.put("SOMALIA", Region_A);
        regionsByName.put("SOUTH AFRICA", Region_A);
        regionsByName.put("SOUTH ATLANTIC ISLANDS", Region_A);
        regionsByName.put("SOUTH CHINA SEA", Region_A);
        regionsByName.put("SOUTH KOREA", Region_B);
        regionsByName.put("SOUTH PACIFIC ISLANDS", Region_A);
        regionsByName.put("SPAIN-ISLAS BALEARES", Region_A);
        regionsByName.put("SPAIN-MEDITERRANEAN SEA", Region_A);
        regionsByName.put("SPAIN-NORTH COAST", Region_A);
        regionsByName.put("SPAIN-SOUTHWEST COAST", Region_A);
        regionsByName.put("SPAIN-WEST COAST", Region_A);
        regionsByName.put("SRI LANKA (CEYLON)", Region_A);
        regionsByName.put("STRAIT OF GIBRALTAR-NORTH SIDE", Region_A);
        regionsByName.put("SURINAME", Region_B);
        regionsByName.put("SVALBARD", Region_A);
        // The keys hold no accented letters; a name spelled with diacritics compares unequal and
        // returns null.
        regionsByName.put("SWEDEN-AHVENAN MERI (ALANDS SEA)", Region_A);
        regionsByName.put("SWEDEN-BALTIC SEA", Region_A);
        regionsByName.put("SWEDEN-GOTLAND", Region_A);
        regionsByName.put("SWEDEN-GULF OF BOTHNIA", Region_A);
        regionsByName.put("SWEDEN-KATTEGAT", Region_A);
        regionsByName.put("SWEDEN-SOUTHEAST COAST", Region_A);
        regionsByName.put("SWEDEN-THE SOUND", Region_A);
        regionsByName.put("SWEDEN-WEST COAST", Region_A);
        regionsByName.put("SYRIA", Region_A);
        regionsByName.put("TAIWAN", Region_A);
        regionsByName.put("TANZANIA", Region_A);
        regionsByName.put("TASMANIA", Region_A);
        regionsByName.put("THAILAND-EAST COAST", Region_A);
        regionsByName.put("THAILAND-WEST COAST", Region_A);
        regionsByName.put("THE GAMBIA", Region_A);
        // The leading article is part of the key; "NETHERLANDS-NORTH SEA" without "THE " returns
        // null.
        regionsByName.put("THE NETHERLANDS-ENTRANCE TO WESTERSCHELDE", Region_A);
        regionsByName.put("THE NETHERLANDS-NORTH HINDER TO GOEREE", Region_A);
        regionsByName.put("THE NETHERLANDS-NORTH SEA", Region_A);
        regionsByName.put("THE NETHERLANDS-WESTERSCHELDE", Region_A);
        regionsByName.put("TOGO", Region_A);
        regionsByName.put("TRINIDAD", Region_B);
        regionsByName.put("TUNISIA", Region_A);
        regionsByName.put("TURKEY", Region_A);
        regionsByName.put("TURKEY-BLACK SEA", Region_A);
        regionsByName.put("TURKEY-GREECE", Region_A);
        regionsByName.put("TURKEY-SOUTH COAST", Region_A);
        regionsByName.put("TURKS AND CAICOS ISLANDS", Region_B);
        regionsByName.put("UKRAINE", Region_A);
        regionsByName.put("UNITED STATES", Region_B);
        regionsByName.put("UNITED STATES-FLORIDA", Region_B);
        // The same waterway under another country prefix, as with CANADA-ST. LAWRENCE SEAWAY, is
        // stored under a second key with its own value, so changing one entry does not change the
        // other.
        regionsByName.put("UNITED STATES-ST. LAWRENCE SEAWAY", Region_B);
        regionsByName.put("URUGUAY", Region_B);
        regionsByName.put("VENEZUELA", Region_B);
        regionsByName.put("VIETNAM", Region_A);
        regionsByName.put("WALES-BRISTOL CHANNEL", Region_A);
        regionsByName.put("WALES-NORTH AND WEST COASTS", Region_A);
        regionsByName.put("WALES-WEST COAST", Region_A);
        regionsByName.put("WESTERN SAHARA", Region_A);
        // If a key were put twice, HashMap keeps the value from the later call, so the order of
        // these lines would decide the result for a repeated name.
        regionsByName.put("ZAIRE", Region_A);
    }

    /**
     * Takes a string description of the region and returns the IALA buoyage
     * system used there. This is a simple lookup table; the name must match
     * exactly apart from leading and trailing whitespace.
     *
     * @param region the name of the region to lookup
     * @return the buoyage system of the region, or null if the region is null or unknown
     */
    public static IalaSystem lookupRegion(String region)
    {
        // Perform additional null check
        if (null == region)
        {
            // A null name returns null, the same value as an unknown name, so callers cannot tell
            // the two apart from the result and must handle null in both cases; no exception is
            // thrown.
            return null;
        }
        // trim drops only leading and trailing characters at or below the space code point, then
        // one exact HashMap lookup follows. "  PERU\n" becomes "PERU" and returns IALA_B; "Peru"
        // returns null because keys are case sensitive; "CANADA -  NOVA SCOTIA" returns null
        // because inner spacing is left as is.
        return regionsByName.get(region.trim());
    }
}
