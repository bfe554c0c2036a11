-- POS sales slips made in the range.
SELECT xsdh AS "zdjl_zdh", xfje AS "zdjl_xfje", ssje AS "zdjl_ssje", yhje AS "zdjl_Allyhje", czy AS "zdjl_czy",
    xssj AS "zdjl_ldsj", COALESCE(hybh, '') AS "zdjl_hybh", bz AS "zdjl_jzbz"
FROM posxsd
WHERE fdbh = :fdbh AND xssj BETWEEN :start AND :end
ORDER BY xssj, xsdh
