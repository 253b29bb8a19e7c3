<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/emps">
    <names>
      <xsl:for-each select="emp[dept=10]">
        <name><xsl:value-of select="name"/></name>
      </xsl:for-each>
    </names>
  </xsl:template>
</xsl:stylesheet>
