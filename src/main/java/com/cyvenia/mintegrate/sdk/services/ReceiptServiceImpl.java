/*
 * Fetches a transaction's receipt image from the server and decodes it from Base64 into raw bytes.
 */
package com.cyvenia.mintegrate.sdk.services;

import android.util.Base64;

import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.operations.ReceiptService;
import com.cyvenia.mintegrate.core.requests.GetReceiptRequest;
import com.cyvenia.mintegrate.core.responses.GetReceiptResponse;

public class ReceiptServiceImpl implements ReceiptService {
    @Override
    public GetReceiptResponse getReceipt(GetReceiptRequest request) throws MintegrateException {
        // When no type is requested, the PNG name is sent, so the server always gets an image
        // type.
        String imageType = request.getImageType() == null ? GetReceiptRequest.AcceptImageType.IMAGE_PNG.getName() : request.getImageType();
        String image = ApiClient.post("receipt", "authToken", request.getAuthToken(), "id", request.getTransactionRequestId(),
                "imageType", imageType, "printerModel", request.getPrinterModel()).optString("image");
        GetReceiptResponse response = new GetReceiptResponse();
        // A missing image field reads as an empty string and decodes to an empty byte array.
        response.setData(Base64.decode(image, Base64.DEFAULT));
        return response;
    }
}
