/*
 * Holds one service profile: type, radio mode, link type, name, optional id, and one sub-DTO for
 * each kind of profile. profileType chooses which sub-DTO is used: 1 VLanDTO, 2 EthernetDTO, 3
 * RadiusDTO, 4 DhcpDTO, 5 TemplateWirelessDTO, 6 RadioDDRSATPC together with RadioMIMO, and 7
 * SnmpConfigDTO. mapDto turns the chosen sub-DTO into a key map, and mapToDTO builds it from one.
 * Sub-DTOs that are null are left out of the Jackson JSON output.
 */
package org.branotec.web.rest.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Map;

public class BaseServiceDTO implements Serializable {

    private int profileType;
    private int radioMode;
    private int linkType;
    private String name;
    /**
     * NON_NULL makes Jackson leave the field out of the JSON entirely while it is null, instead of
     * writing a null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Integer profileId;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private VLanDTO vdto;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private EthernetDTO edto;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private RadiusDTO rdto;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private DhcpDTO dhdto;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private TemplateWirelessDTO wdto;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private RadioDDRSATPC ddrsatpc;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private RadioMIMO radioMimo;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private SnmpConfigDTO snmpdto;




    public BaseServiceDTO() {
    }

    /**
     * Only the profile type is stored; the map argument is not read, so mapToDTO must be called to
     * fill the sub-DTO.
     */
    public BaseServiceDTO(int profileType, Map<String,String> map) {
        this.profileType = profileType;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Integer getProfileId() {
        return profileId;
    }

    public void setProfileId(Integer profileId) {
        this.profileId = profileId;
    }

    public int getLinkType() {
        return linkType;
    }

    public int getProfileType() {
        return profileType;
    }

    public int getRadioMode() {
        return radioMode;
    }

    public void setRadioMode(int radioMode) {
        this.radioMode = radioMode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    @JsonInclude(JsonInclude.Include.NON_NULL)
    public VLanDTO getVdto() {
        return vdto;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public EthernetDTO getEdto() {
        return edto;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public RadiusDTO getRdto() {
        return rdto;
    }

    public void setVdto(VLanDTO vlan) {
        this.vdto = vlan;
    }

    public void setEdto(EthernetDTO edto) {
        this.edto = edto;
    }

    public void setRdto(RadiusDTO rdto) {
        this.rdto = rdto;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setProfileType(int profileType) {
        this.profileType = profileType;
    }

    public DhcpDTO getDhdto() {
        return dhdto;
    }

    public void setDhdto(DhcpDTO dhdto) {
        this.dhdto = dhdto;
    }

    public TemplateWirelessDTO getWdto() {
        return wdto;
    }

    public void setWdto(TemplateWirelessDTO wdto) {
        this.wdto = wdto;
    }

    public RadioDDRSATPC getDdrsatpc() {
        return ddrsatpc;
    }

    public void setDdrsatpc(RadioDDRSATPC ddrsatpc) {
        this.ddrsatpc = ddrsatpc;
    }

    public RadioMIMO getRadioMimo() {
        return radioMimo;
    }

    public void setRadioMimo(RadioMIMO radioMimo) {
        this.radioMimo = radioMimo;
    }

    public SnmpConfigDTO getSnmpdto() {
        return snmpdto;
    }

    public void setSnmpdto(SnmpConfigDTO snmpdto) {
        this.snmpdto = snmpdto;
    }

    /**
     * Requires the sub-DTO that matches profileType to be set, or the call throws
     * NullPointerException; any type outside 1 to 7 gives null.
     */
    public Map<String, String> mapDto() {
        if (profileType == 1) {//VLAN
            return vdto.generateMapFromDTO();
        } else if (profileType == 2) {
            return edto.generateMapFromDTO();
        } else if (profileType == 3) {
            return rdto.generateMapFromDTO();
        } else if (profileType == 4) {
            return dhdto.generateMapFromDTO();
        } else if (profileType == 5) {
            return wdto.generateMapFromDTO();
        } else if (profileType == 6) {
            // Type 6 merges the RadioMIMO entries into the DDRSATPC map when RadioMIMO is present,
            // and putAll lets a MIMO entry overwrite one with the same key.
            Map<String,String> returnMap = ddrsatpc.generateMapFromDTO();
            if(radioMimo != null){
                returnMap.putAll(radioMimo.generateMapFromDTO());
            }

            return returnMap;
        } else if (profileType == 7) {
            return snmpdto.generateMapFromDTO();
        }
        return null;
    }

    /**
     * Replaces only the sub-DTO for the current profileType with a new one filled from the map,
     * and leaves the other sub-DTOs unchanged; every branch returns null.
     */
    public Map<String, String> mapToDTO(Map<String, String> map) {
        if (profileType == 1) {//VLAN
            vdto = new VLanDTO();
            vdto.generateDTOFromMap(map);
            return null;
        } else if (profileType == 2) {
            edto = new EthernetDTO();
            edto.generateDTOFromMap(map);
        } else if (profileType == 3) {
            rdto = new RadiusDTO();
            rdto.generateDTOFromMap(map);
        } else if (profileType == 4) {
            dhdto = new DhcpDTO();
            dhdto.generateDTOFromMap(map);
        } else if (profileType == 5) {
            wdto = new TemplateWirelessDTO();
            wdto.generateDTOFromMap(map);
        } else if (profileType == 6) {
            // Type 6 passes the same map to both sub-DTOs, so each reads only the keys it
            // recognises.
            ddrsatpc = new RadioDDRSATPC();
            ddrsatpc.generateDTOFromMap(map);
            radioMimo = new RadioMIMO();
            radioMimo.generateDTOFromMap(map);
        } else if (profileType == 7) {
            snmpdto = new SnmpConfigDTO();
            snmpdto.generateDTOFromMap(map);
        }

        return null;
    }
}
