package org.branotec.web.rest.dto;

import org.branotec.web.rest.trackers.KwSpectrumTableTracker.SpectrumRow;

/**
 * One point of a spectrum scan: the frequency in MHz, the signal level and the noise floor in dBm.
 */
public class SpectrumResultsDto {

    private Integer frequency;
    private Integer signal;
    private Integer noise;

    public void convertResultToDto(SpectrumRow row) {
        frequency = row.getFrequency();
        signal = row.getSignal();
        noise = row.getNoise();
    }

    public Integer getFrequency() {
        return frequency;
    }

    public Integer getSignal() {
        return signal;
    }

    public Integer getNoise() {
        return noise;
    }
}
