/*
 * Holds one row as boxed fields that start at an empty string or zero, so a Movement made with the
 * no-argument constructor has only its id null. The full constructor and the setters store values
 * as given, nulls included. toString joins the signed fields with "|". MovementDialog prefixes the
 * id to that text, passes it to CryptoUtils.checksum and stores the result through setChecksum.
 * The inner MovementComparator orders rows by the text of datamov followed by oramov.
 */
package unnamed;

import java.util.Comparator;

/**
 * One row of table da_mov. The fields follow DbAdapter's columns array, and the checksum of a row
 * is taken over its id followed by toString().
 */
public class Movement
{
    /**
     * Stays null after the no-argument constructor. MovementAdapter.remove calls equals on the
     * stored row's id, so rows held there need a non-null id.
     */
    private Long id;
    /**
     * MovementDialog carries only this value in its arguments and reads the row back with
     * getMovementBySerial, so it has to pick out one row.
     */
    private String serial = "";
    private String uuid = "";
    private String idcoges = "";
    /**
     * Shown with oramov in each chat row and joined to it as plain text in MovementComparator, so
     * the format of these two strings decides the order.
     */
    private String datamov = "";
    private String oramov = "";
    private String caumov = "";
    private String btname = "";
    private String idmac = "";
    private String itemnum = "";
    /**
     * The Double fields print through Double.toString in the signed text, so the default 0.0
     * appears there as "0.0", not "0".
     */
    private Double impacc = 0.0;
    private Double lrdacc = 0.0;
    private Double impadd = 0.0;
    private Double lrdadd = 0.0;
    /**
     * The message text. MovementAdapter shows it trimmed, and MovementDialog shows it as stored.
     */
    private String nota = "";
    private String html = "";
    private Double lat = 0.0;
    private Double lon = 0.0;
    /**
     * MovementDialog sets this to 0 whenever it changes flgread. Integer fields print without a
     * decimal point, so the default appears as "0" in the signed text.
     */
    private Integer flgsync = 0;
    private String datasync = "";
    private Integer flgshow = 0;
    /**
     * MovementDialog treats any value other than 1 as not yet opened, and sets it to 1.
     */
    private Integer flgread = 0;
    private Integer flgsys = 0;
    private String idtrans = "";
    private String idpaypal = "";
    private Integer feedbck = 0;
    private String dataini = "";
    private String oraini = "";
    private String datafin = "";
    private String orafin = "";
    private Integer flgprov = 0;
    private String codsco = "";
    private String codpro = "";
    private Integer promo = 0;
    private Double sconto = 0.0;
    private String tipo = "";
    private String codmac = "";
    private String linea = "";
    private Double prlat = 0.0;
    private Double prlon = 0.0;
    private Double prrad = 0.0;
    private Integer prmin = 0;
    private Integer prmax = 0;
    private Integer prstep = 0;
    private Integer network = 0;
    /**
     * The last value in the signed text, which therefore ends without a trailing "|".
     */
    private String dataUTC = "";
    /**
     * Left out of toString, so setting it never changes the text it was computed over. Changing
     * any other field except id changes that text, so the row needs a new checksum before it is
     * stored, which is what MovementDialog does after setting flgread and flgsync. The id is
     * joined with no separator: id 7 on a default row gives "7" followed directly by toString's
     * first "|". A null id gives the prefix "null".
     */
    private String checksum = "";

    /**
     * Leaves every field at its declared default, so toString prints no "null" for a row built
     * this way.
     */
    public Movement()
    {
    }

    public Movement(Long id, String serial, String uuid, String idcoges, String datamov, String oramov, String caumov,
                    String btname, String idmac, String itemnum, Double impacc, Double lrdacc, Double impadd, Double lrdadd,
                    String nota, String html, Double lat, Double lon, Integer flgsync, String datasync, Integer flgshow,
                    Integer flgread, Integer flgsys, String idtrans, String idpaypal, Integer feedbck, String dataini, String oraini,
                    String datafin, String orafin, Integer flgprov, String codsco, String codpro, Integer promo, Double sconto,
                    String tipo, String codmac, String linea, Double prlat, Double prlon, Double prrad, Integer prmin,
                    Integer prmax, Integer prstep, Integer network, String dataUTC, String checksum)
    {
        // No argument is checked, so a null replaces the empty or zero default and later prints as
        // "null" in toString.
        this.id = id;
        this.serial = serial;
        this.uuid = uuid;
        this.idcoges = idcoges;
        this.datamov = datamov;
        this.oramov = oramov;
        this.caumov = caumov;
        this.btname = btname;
        this.idmac = idmac;
        this.itemnum = itemnum;
        this.impacc = impacc;
        this.lrdacc = lrdacc;
        this.impadd = impadd;
        this.lrdadd = lrdadd;
        this.nota = nota;
        this.html = html;
        this.lat = lat;
        this.lon = lon;
        this.flgsync = flgsync;
        this.datasync = datasync;
        this.flgshow = flgshow;
        this.flgread = flgread;
        this.flgsys = flgsys;
        this.idtrans = idtrans;
        this.idpaypal = idpaypal;
        this.feedbck = feedbck;
        this.dataini = dataini;
        this.oraini = oraini;
        this.datafin = datafin;
        this.orafin = orafin;
        this.flgprov = flgprov;
        this.codsco = codsco;
        this.codpro = codpro;
        this.promo = promo;
        this.sconto = sconto;
        this.tipo = tipo;
        this.codmac = codmac;
        this.linea = linea;
        this.prlat = prlat;
        this.prlon = prlon;
        this.prrad = prrad;
        this.prmin = prmin;
        this.prmax = prmax;
        this.prstep = prstep;
        this.network = network;
        this.dataUTC = dataUTC;
        this.checksum = checksum;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    /**
     * This value is what MovementDialog.newInstance puts in the dialog's arguments.
     */
    public String getSerial()
    {
        return serial;
    }

    public void setSerial(String serial)
    {
        this.serial = serial;
    }

    public String getUuid()
    {
        return uuid;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public String getIdcoges()
    {
        return idcoges;
    }

    public void setIdcoges(String idcoges)
    {
        this.idcoges = idcoges;
    }

    /**
     * Also read by MovementComparator and by the chat row's date label.
     */
    public String getDatamov()
    {
        return datamov;
    }

    public void setDatamov(String datamov)
    {
        this.datamov = datamov;
    }

    public String getOramov()
    {
        return oramov;
    }

    public void setOramov(String oramov)
    {
        this.oramov = oramov;
    }

    public String getCaumov()
    {
        return caumov;
    }

    public void setCaumov(String caumov)
    {
        this.caumov = caumov;
    }

    public String getBtname()
    {
        return btname;
    }

    public void setBtname(String btname)
    {
        this.btname = btname;
    }

    public String getIdmac()
    {
        return idmac;
    }

    public void setIdmac(String idmac)
    {
        this.idmac = idmac;
    }

    public String getItemnum()
    {
        return itemnum;
    }

    public void setItemnum(String itemnum)
    {
        this.itemnum = itemnum;
    }

    public Double getImpacc()
    {
        return impacc;
    }

    public void setImpacc(Double impacc)
    {
        this.impacc = impacc;
    }

    public Double getLrdacc()
    {
        return lrdacc;
    }

    public void setLrdacc(Double lrdacc)
    {
        this.lrdacc = lrdacc;
    }

    public Double getImpadd()
    {
        return impadd;
    }

    public void setImpadd(Double impadd)
    {
        this.impadd = impadd;
    }

    public Double getLrdadd()
    {
        return lrdadd;
    }

    public void setLrdadd(Double lrdadd)
    {
        this.lrdadd = lrdadd;
    }

    /**
     * MovementAdapter trims this result, so a note made only of blanks shows as an empty row.
     */
    public String getNota()
    {
        return nota;
    }

    public void setNota(String nota)
    {
        this.nota = nota;
    }

    public String getHtml()
    {
        return html;
    }

    public void setHtml(String html)
    {
        this.html = html;
    }

    public Double getLat()
    {
        return lat;
    }

    public void setLat(Double lat)
    {
        this.lat = lat;
    }

    public Double getLon()
    {
        return lon;
    }

    public void setLon(Double lon)
    {
        this.lon = lon;
    }

    public Integer getFlgsync()
    {
        return flgsync;
    }

    /**
     * MovementDialog calls this with 0 right after setFlgread(1), before it recomputes the
     * checksum.
     */
    public void setFlgsync(Integer flgsync)
    {
        this.flgsync = flgsync;
    }

    public String getDatasync()
    {
        return datasync;
    }

    public void setDatasync(String datasync)
    {
        this.datasync = datasync;
    }

    public Integer getFlgshow()
    {
        return flgshow;
    }

    public void setFlgshow(Integer flgshow)
    {
        this.flgshow = flgshow;
    }

    /**
     * Compared with 1 by MovementDialog. A null here would fail on unboxing, and the defaults
     * avoid that.
     */
    public Integer getFlgread()
    {
        return flgread;
    }

    public void setFlgread(Integer flgread)
    {
        this.flgread = flgread;
    }

    public Integer getFlgsys()
    {
        return flgsys;
    }

    public void setFlgsys(Integer flgsys)
    {
        this.flgsys = flgsys;
    }

    public String getIdtrans()
    {
        return idtrans;
    }

    public void setIdtrans(String idtrans)
    {
        this.idtrans = idtrans;
    }

    public String getIdpaypal()
    {
        return idpaypal;
    }

    public void setIdpaypal(String idpaypal)
    {
        this.idpaypal = idpaypal;
    }

    public Integer getFeedbck()
    {
        return feedbck;
    }

    public void setFeedbck(Integer feedbck)
    {
        this.feedbck = feedbck;
    }

    public String getDataini()
    {
        return dataini;
    }

    public void setDataini(String dataini)
    {
        this.dataini = dataini;
    }

    public String getOraini()
    {
        return oraini;
    }

    public void setOraini(String oraini)
    {
        this.oraini = oraini;
    }

    public String getDatafin()
    {
        return datafin;
    }

    public void setDatafin(String datafin)
    {
        this.datafin = datafin;
    }

    public String getOrafin()
    {
        return orafin;
    }

    public void setOrafin(String orafin)
    {
        this.orafin = orafin;
    }

    public Integer getFlgprov()
    {
        return flgprov;
    }

    public void setFlgprov(Integer flgprov)
    {
        this.flgprov = flgprov;
    }

    public String getCodsco()
    {
        return codsco;
    }

    public void setCodsco(String codsco)
    {
        this.codsco = codsco;
    }

    public String getCodpro()
    {
        return codpro;
    }

    public void setCodpro(String codpro)
    {
        this.codpro = codpro;
    }

    public Integer getPromo()
    {
        return promo;
    }

    public void setPromo(Integer promo)
    {
        this.promo = promo;
    }

    public Double getSconto()
    {
        return sconto;
    }

    public void setSconto(Double sconto)
    {
        this.sconto = sconto;
    }

    public String getTipo()
    {
        return tipo;
    }

    public void setTipo(String tipo)
    {
        this.tipo = tipo;
    }

    public String getCodmac()
    {
        return codmac;
    }

    public void setCodmac(String codmac)
    {
        this.codmac = codmac;
    }

    public String getLinea()
    {
        return linea;
    }

    public void setLinea(String linea)
    {
        this.linea = linea;
    }

    public Double getPrlat()
    {
        return prlat;
    }

    public void setPrlat(Double prlat)
    {
        this.prlat = prlat;
    }

    public Double getPrlon()
    {
        return prlon;
    }

    public void setPrlon(Double prlon)
    {
        this.prlon = prlon;
    }

    public Double getPrrad()
    {
        return prrad;
    }

    public void setPrrad(Double prrad)
    {
        this.prrad = prrad;
    }

    public Integer getPrmin()
    {
        return prmin;
    }

    public void setPrmin(Integer prmin)
    {
        this.prmin = prmin;
    }

    public Integer getPrmax()
    {
        return prmax;
    }

    public void setPrmax(Integer prmax)
    {
        this.prmax = prmax;
    }

    public Integer getPrstep()
    {
        return prstep;
    }

    public void setPrstep(Integer prstep)
    {
        this.prstep = prstep;
    }

    public Integer getNetwork()
    {
        return network;
    }

    public void setNetwork(Integer network)
    {
        this.network = network;
    }

    public String getDataUTC()
    {
        return dataUTC;
    }

    public void setDataUTC(String dataUTC)
    {
        this.dataUTC = dataUTC;
    }

    public String getChecksum()
    {
        return checksum;
    }

    /**
     * Store the value only after every other field is final for this save, since it reflects the
     * field values at the time it was computed.
     */
    public void setChecksum(String checksum)
    {
        this.checksum = checksum;
    }

    /**
     * The text that is signed: every field but id and checksum, in column order.
     */
    @Override
    public String toString()
    {
        // Joins 45 values with 44 "|" separators in a fixed order. Reordering, adding or dropping
        // a field changes the text for the same data, and so changes its checksum. A default row
        // begins with nine "|" for the nine empty strings, followed by "0.0|0.0|0.0|0.0|" for the
        // four amounts.
        return serial + "|" + uuid + "|" + idcoges + "|" + datamov + "|" + oramov + "|" + caumov + "|"
                + btname + "|" + idmac + "|" + itemnum + "|" + impacc + "|" + lrdacc + "|" + impadd + "|"
                + lrdadd + "|" + nota + "|" + html + "|" + lat + "|" + lon + "|" + flgsync + "|" + datasync + "|"
                + flgshow + "|" + flgread + "|" + flgsys + "|" + idtrans + "|" + idpaypal + "|" + feedbck + "|"
                + dataini + "|" + oraini + "|" + datafin + "|" + orafin + "|" + flgprov + "|" + codsco + "|"
                + codpro + "|" + promo + "|" + sconto + "|" + tipo + "|" + codmac + "|" + linea + "|" + prlat + "|"
                + prlon + "|" + prrad + "|" + prmin + "|" + prmax + "|" + prstep + "|" + network + "|" + dataUTC;
    }

    /**
     * Orders movements by date and time of the movement, oldest first.
     */
    public class MovementComparator implements Comparator<Movement>
    {
        /**
         * This is an inner, non-static class, so it is created through a Movement instance, as in
         * movement.new MovementComparator().
         */
        @Override
        public int compare(Movement a, Movement b)
        {
            // Compares the joined strings character by character, so the order is oldest first
            // only when both fields have fixed width with the largest unit first; a day-first date
            // would sort by day before month. A null date or time prints as "null" here and does
            // not fail.
            return (a.getDatamov() + a.getOramov()).compareTo(b.getDatamov() + b.getOramov());
        }
    }
}
